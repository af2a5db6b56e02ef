package norterex;

import org.jetbrains.annotations.NotNull;

/** The Jira project whose issues a repository's commits refer to. */
public interface JiraProject {

    /**
     * The prefix of the project's issue keys, without the dash.
     */
    @NotNull
    String getKey();

    @NotNull
    String getName();
}
