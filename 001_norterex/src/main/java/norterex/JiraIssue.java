package norterex;

import org.jetbrains.annotations.NotNull;

/** A Jira issue named in a commit message, by its key (e.g. PRJ-1). */
final class JiraIssue {

    @NotNull
    private final String key;

    /**
     * The key includes the project prefix, e.g. PRJ-1.
     */
    JiraIssue(@NotNull String key) {
        this.key = key;
    }

    @NotNull
    String getKey() {
        return key;
    }
}
