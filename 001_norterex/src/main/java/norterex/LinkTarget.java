package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Where a review item leads: the link that selects it (e.g. a pull request's version). */
public final class LinkTarget extends MatchResult {

    @NotNull
    private final String url;

    public LinkTarget(@NotNull String url) {
        // There is no match data: the URL alone describes the target.
        super(null, List.of());
        this.url = url;
    }

    @Override
    public String toString() {
        // The URL itself is the text shown.
        return url;
    }
}
