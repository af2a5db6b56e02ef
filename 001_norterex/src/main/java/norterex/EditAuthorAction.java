/*
 * Action titled "Edit Author" that hands both the applicability check and the edit of a target to
 * an AuthorEditor built from the action context, cache store and task runner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class EditAuthorAction extends EditActionBase {

    private final AuthorEditor editor;

    public EditAuthorAction(@NotNull ChangeItem item, @NotNull ActionContext ctx, @NotNull CacheStore cs, @NotNull TaskRunner taskRunner) {
        super("Edit Author", item, ctx);
        editor = new AuthorEditor(ctx, cs, taskRunner);
        // Registers the editor's handler on this action through the base class.
        addHandler(editor.createHandler(this));
    }

    @Override
    protected boolean canApply(@NotNull EditTarget target) {
        return editor.canApply(target);
    }

    @Override
    protected void applyChange(@NotNull EditTarget target) {
        editor.apply(target);
    }
}
