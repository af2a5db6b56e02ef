/*
 * Copies the selected commit's message into the provider as a message override for the context's
 * repository, after normalizing its lines and stripping space, tab and line-break characters. The
 * action is offered in history, refs, stash and reflog scopes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CopyCommitMessageAction extends HistoryAction {

    private final CommitMessageProvider provider;

    public CopyCommitMessageAction(
        @NotNull CommitMessageProvider provider,
        @NotNull ActionHost uiDelegate
    ) {
        super(uiDelegate, HistoryScope.history, HistoryScope.refs, HistoryScope.stashes, HistoryScope.reflog);

        this.provider = provider;
    }

    @Override
    protected boolean isEnabled(@NotNull ActionContext context, @NotNull ActionTarget scopeId) {
        CommitMessage commitText = context.getSelection().getCommitMessage();
        // The action is enabled only when a commit message is selected and has text, because
        // perform fails its Check.notNull calls without both.
        return commitText != null && commitText.getText() != null;
    }

    @Override
    protected void perform( @NotNull ActionContext context, @NotNull ActionTarget scopeId ) {
        String text = (String) Check.notNull(((CommitMessage) Check.notNull(context.getSelection().getCommitMessage())).getText());
        text = LineSplitter.normalizeLines( text );
        text = LineSplitter.strip( text, " \t\r\n", false, true );
        provider.setMessageOverride( context.getRepository(), text );
        // The scope's handler is told the action is finished only after the override has been
        // stored.
        scopeId.getHandler().finish();
    }
}
