package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A file or directory of a repository, named by its path in the repository. */
public final class TreeRef {

    @NotNull
    private final ReviewRef review;
    @NotNull
    private final UrlBuilder url;

    public TreeRef(@NotNull ReviewRef review, @NotNull UrlBuilder url) {
        this.review = review;
        this.url = url;
    }

    @NotNull
    public ReviewRef getReview() {
        return review;
    }

    @NotNull
    public UrlBuilder getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // Repositories are compared through FileLocation.matches rather than ReviewRef.equals.
        return o instanceof TreeRef other && FileLocation.matches(review, other.review) && url.equals(other.url);
    }

    @Override
    public int hashCode() {
        // Hashes the repository by its absolute normalized path. Refs that FileLocation.matches
        // treats as equal must share that path, or hashing breaks.
        return Objects.hash(review.getPath().toAbsolutePath().normalize(), url);
    }

    @Override
    public String toString() {
        return review.getPath() + ":" + url;
    }
}
