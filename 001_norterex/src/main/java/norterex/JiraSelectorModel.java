package norterex;

import org.jetbrains.annotations.NotNull;

/** What the Jira issue selector of the commit panel offers: the issues of a project. */
public final class JiraSelectorModel {

    @NotNull
    private final String key;
    @NotNull
    private final String name;

    /**
     * Instances come only from create.
     */
    private JiraSelectorModel(@NotNull String key, @NotNull String name) {
        this.key = key;
        this.name = name;
    }

    @NotNull
    public static JiraSelectorModel create(@NotNull String key, @NotNull String name, @NotNull LogSource log, @NotNull DialogResultHandler handler) {
        return new JiraSelectorModel(key, name);
    }

    /** The prefix of the project's issue keys. */
    @NotNull
    public String getIssuePrefix() {
        // Key PRJ gives "PRJ-".
        return key + "-";
    }

    @Override
    public String toString() {
        // E.g. "Project (PRJ)".
        return name + " (" + key + ")";
    }
}
