package norterex;

import org.jetbrains.annotations.NotNull;

/** Starts the commit message with the project's issue key prefix, to be completed with the issue's number. */
final class JiraSelector extends ChangeAction {

    @NotNull
    private final CommitController owner;
    @NotNull
    private final JiraSelectorModel model;

    JiraSelector(@NotNull CommitController owner, @NotNull String label, @NotNull JiraSelectorModel model) {
        super(label);
        this.owner = owner;
        this.model = model;
    }

    @Override
    protected void perform() {
        // Null when no message has been typed yet.
        final String message = owner.currentMessage;
        // With key PRJ and message "fix", this gives "PRJ- fix"; with no message just "PRJ-".
        owner.commitMessage(model.getIssuePrefix() + (message != null ? " " + message : ""), false);
    }
}
