package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Jira server whose issues a repository's commits name, as its git config {@code bugtraq.url} gives it
 * ({@code <server>/browse/%BUGID%}).
 */
final class JiraUrl {

    private static final String BROWSE = "/browse/%BUGID%";

    @NotNull
    private final String root;

    private JiraUrl(@NotNull String root) {
        this.root = root;
    }

    /** The repository's Jira server; null if {@code bugtraq.url} names none. */
    @Nullable
    static JiraUrl of(@NotNull CommentCharValue config) {
        // Read from the repository's bugtraq section, with no subsection.
        final String url = config.getValue("bugtraq", null, "url");
        // Only a value ending in the browse pattern counts; "x/browse/%BUGID%" gives root "x",
        // anything else null.
        return url != null && url.endsWith(BROWSE) ? new JiraUrl(url.substring(0, url.length() - BROWSE.length())) : null;
    }

    /** The REST resource of the issue's path below {@code rest/api/2/issue/}. */
    @NotNull
    String getIssueUrl(@NotNull String path) {
        // Issue PRJ-1 gives root + "/rest/api/2/issue/PRJ-1".
        return root + "/rest/api/2/issue/" + path;
    }

    @NotNull
    String getRoot() {
        return root;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by root only, matching hashCode, so repositories on one server map to one key.
        return o instanceof JiraUrl other && root.equals(other.root);
    }

    @Override
    public int hashCode() {
        return root.hashCode();
    }
}
