package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The description of a pull request of the distributed reviews, or a comment on it. */
public final class PullRequestComment {

    @NotNull
    private final ReviewObject source;

    /**
     * Package-private: comments are made from stored review objects when the pull requests are
     * collected.
     */
    PullRequestComment(@NotNull ReviewObject source) {
        this.source = source;
    }

    @NotNull
    public ReviewObjectId getId() {
        return source.getId();
    }

    @NotNull
    public String getBody() {
        return source.getText();
    }

    @Nullable
    public AuthorInfo getAuthor() {
        // Null where the object's author field gives no person.
        return ReviewObject.parsePerson(source.get(ReviewObject.AUTHOR));
    }

    @Override
    public String toString() {
        return getBody();
    }
}
