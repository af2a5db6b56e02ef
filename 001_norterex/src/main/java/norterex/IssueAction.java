package norterex;

import org.jetbrains.annotations.NotNull;

/** What a push may do to the Jira issues its commits name: the Jira workflow transition of that name. */
enum IssueAction {
    setInProgress("Start Progress"),
    resolve("Resolve Issue"),
    close("Close Issue");

    /**
     * Must equal the transition's name on the Jira server exactly; IssueResolver compares the two
     * with equals.
     */
    @NotNull
    final String transition;

    IssueAction(@NotNull String transition) {
        this.transition = transition;
    }
}
