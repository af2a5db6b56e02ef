package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Deletes the remote branches once confirmed: from the remote repository if checked, else only here. */
final class DeleteRemoteBranchesConfirmHandler extends DialogAction {

    @NotNull
    private final CheckboxConfirmationDialog dialog;
    @NotNull
    private final ReviewRef context;
    @NotNull
    private final List<RefName> refs;
    @NotNull
    private final CommandQueue pipeline;

    DeleteRemoteBranchesConfirmHandler(@NotNull CheckboxConfirmationDialog dialog, @NotNull ReviewRef context, @NotNull List<RefName> refs,
                                       @NotNull CommandQueue pipeline) {
        this.dialog = dialog;
        this.context = context;
        this.refs = refs;
        this.pipeline = pipeline;
    }

    @Override
    protected void onConfirm() {
        // Exactly one command is submitted. The checkbox, read at confirmation, picks deletion on
        // the remote or only here.
        pipeline.submit(dialog.isChecked() ? new DeleteRemoteBranchesCommand(context, refs) : DeleteLocalBranchesHandler.deleteCommand(context, refs),
                        new CommandDescription(Strings.deleteCaption()));
    }
}
