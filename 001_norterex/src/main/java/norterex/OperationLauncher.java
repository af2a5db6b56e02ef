package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Runs an operation on a repository once its local changes are dealt with: stashed, discarded (if allowed) or kept. */
public final class OperationLauncher {

    /** The operation; a {@link Answer#yes} means that it may discard the local changes. */
    @FunctionalInterface
    public interface Operation {
        void run(@NotNull Answer answer, @NotNull TrailerContext context, @NotNull ProcessOutputListener listener, @NotNull Mode mode) throws GitException;
    }

    @NotNull
    private final String name;
    @NotNull
    private final TrailerContext context;
    @NotNull
    private final ProcessOutputListener listener;
    private final boolean allowDiscard;
    private final boolean checkChanges;
    @NotNull
    private final Mode mode;
    @NotNull
    private final GlobalStashSettingsProvider stashSettings;
    @NotNull
    private final DialogResultHandler dialogs;
    @NotNull
    private final Operation operation;

    private OperationLauncher(@NotNull String name, @NotNull TrailerContext context, @NotNull ProcessOutputListener listener, boolean allowDiscard,
                              boolean checkChanges, @NotNull Mode mode, @NotNull GlobalStashSettingsProvider stashSettings,
                              @NotNull DialogResultHandler dialogs, @NotNull Operation operation) {
        this.name = name;
        this.context = context;
        this.listener = listener;
        this.allowDiscard = allowDiscard;
        this.checkChanges = checkChanges;
        this.mode = mode;
        this.stashSettings = stashSettings;
        this.dialogs = dialogs;
        this.operation = operation;
    }

    @NotNull
    public static OperationLauncher create(@NotNull String name, @NotNull TrailerContext context, @NotNull ProcessOutputListener listener, boolean allowDiscard,
                                           boolean checkChanges, @NotNull Mode mode, @NotNull GlobalStashSettingsProvider stashSettings,
                                           @NotNull DialogResultHandler dialogs, @NotNull Operation operation) {
        return new OperationLauncher(name, context, listener, allowDiscard, checkChanges, mode, stashSettings, dialogs, operation);
    }

    public void start() throws GitException {
        Answer answer = Answer.no;
        // The user is asked only with checkChanges on and a working tree that is not clean.
        // Otherwise the operation runs with Answer.no.
        if (checkChanges && !context.getStatusChecker().isCleanIn(true, SubmoduleIgnoreMode.DIRTY)) {
            // Answer indices: 0 stashes, 1 discards (offered only when allowed), and anything else
            // cancels.
            final List<String> answers = allowDiscard ? List.of("Stash", "Discard", "Cancel") : List.of("Stash", "Cancel");
            final int chosen = dialogs.answer("sgOperationLocalChanges", answers, this::ask);
            if (chosen == 0) {
                // After stashing, the operation runs with Answer.no. The stash message reads
                // "Before <name>".
                context.getStashCommand().push(stashSettings.getGlobalStashSettings().getStashOptions(), false, "Before " + name, listener);
            } else if (allowDiscard && chosen == 1) {
                answer = Answer.yes;
            } else {
                // Cancelling throws, so the operation never runs.
                throw new CancelledException();
            }
        }
        operation.run(answer, context, listener, mode);
    }

    private int ask() {
        final Display display = Display.getCurrent();
        // Display.getCurrent() is null off the UI thread.
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell parent = new Shell(display);
        try {
            // The No button, meaning discard, exists only when discarding is allowed.
            final MessageBox box = new MessageBox(parent, SWT.ICON_QUESTION | SWT.YES | SWT.CANCEL | (allowDiscard ? SWT.NO : 0));
            box.setText(name);
            box.setMessage("The working tree has local changes. Stash them (Yes)" + (allowDiscard ? ", discard them (No)" : "") + " or cancel?");
            // Yes gives 0 (stash), No gives 1 (discard), and Cancel or closing the box gives -1.
            return switch (box.open()) {
                case SWT.YES -> 0;
                case SWT.NO -> 1;
                default -> -1;
            };
        } finally {
            // The temporary parent shell is disposed whatever the answer.
            parent.dispose();
        }
    }
}
