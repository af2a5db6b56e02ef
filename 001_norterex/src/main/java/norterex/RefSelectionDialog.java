package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the user pick one of several refs; answered through its {@link DialogResultHandler} with the
 * index of the chosen ref (the answers are the refs' short names), or -1 for cancel.
 */
public final class RefSelectionDialog {

    private static final String ID = "sgRefSelection";

    @Nullable
    private final RefName initialSelection;
    @NotNull
    private final List<RefName> refs;
    @NotNull
    private final String title;
    @NotNull
    private final String header;
    @NotNull
    private final String message;
    @NotNull
    private final String label;
    @NotNull
    private final DialogResultHandler handler;
    @Nullable
    private RefName selectedRef;

    public RefSelectionDialog(@Nullable RefName initialSelection, @NotNull List<RefName> refs, @NotNull String title, @NotNull String header,
                              @NotNull String message, @NotNull String label, @NotNull DialogResultHandler handler) {
        this.initialSelection = initialSelection;
        // Copied, so the indexes the handler answers with keep pointing at the same refs.
        this.refs = List.copyOf(refs);
        this.title = title;
        this.header = header;
        this.message = message;
        this.label = label;
        this.handler = handler;
    }

    /** The suggested ref if it is a candidate, else the candidate of the branch's name on a remote, else the first one. */
    @Nullable
    public static RefName getInitialSelection(@NotNull RefName branch, @Nullable RefName suggested, @NotNull List<RefName> candidates) {
        // A suggestion that isn't a candidate is ignored.
        if (suggested != null && candidates.contains(suggested)) {
            return suggested;
        }
        for (RefName candidate : candidates) {
            // Only remote candidates are matched here, e.g. origin/main for main; the first match
            // in list order wins.
            if (candidate.isRemote() && candidate.getBranchName().equals(branch.getBranchName())) {
                return candidate;
            }
        }
        // Null only if there are no candidates.
        return candidates.isEmpty() ? null : candidates.getFirst();
    }

    /** Asks for the ref; chosen, runs the action's {@code onConfirm}, else its {@code onDecline}. */
    public void open(@NotNull DialogAction action) {
        final List<String> answers = new ArrayList<>();
        for (RefName ref : refs) {
            answers.add(ref.getShortName());
        }
        // The handler gets the short names in the order of refs and ask to show the dialog.
        final int answer = handler.answer(ID, answers, this::ask);
        // Any answer outside the refs, -1 included, counts as a decline.
        if (answer >= 0 && answer < refs.size()) {
            selectedRef = refs.get(answer);
            action.onConfirm();
        } else {
            action.onDecline();
        }
    }

    /** The chosen ref, once confirmed. */
    @NotNull
    public RefName getSelectedRef() {
        // Only valid once onConfirm has run; before that selectedRef is null and the check fails.
        return Check.notNull(selectedRef);
    }

    private int ask() {
        final Display display = Display.getCurrent();
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell owner = display.getActiveShell();
        final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        // Without an active shell, the dialog belongs to the display instead.
        final Shell shell = owner != null ? new Shell(owner, style) : new Shell(display, style);
        shell.setText(title);
        shell.setLayout(new GridLayout(2, false));

        final Label headerLabel = new Label(shell, SWT.NONE);
        headerLabel.setText(header);
        headerLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        final Label messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setText(message);
        final GridData messageData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
        // A width hint of 400 makes a long message wrap instead of widening the dialog.
        messageData.widthHint = 400;
        messageLabel.setLayoutData(messageData);

        new Label(shell, SWT.NONE).setText(label + ":");
        final Combo combo = new Combo(shell, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        for (RefName ref : refs) {
            combo.add(ref.getShortName());
        }
        // An initial ref not in refs gives -1 from indexOf, so the first ref is selected instead.
        combo.select(initialSelection != null ? Math.max(0, refs.indexOf(initialSelection)) : 0);

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        buttons.setLayout(new GridLayout(2, true));
        // An array, so the listener can write the answer; it stays -1 if the shell is closed any
        // other way than OK.
        final int[] answer = {-1};
        final Button ok = new Button(buttons, SWT.PUSH);
        ok.setText("OK");
        ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ok.addListener(SWT.Selection, e -> {
            // The index matches refs, as the combo holds them in the same order; -1 if none is
            // selected, e.g. with no refs.
            answer[0] = combo.getSelectionIndex();
            shell.close();
        });
        final Button cancel = new Button(buttons, SWT.PUSH);
        cancel.setText(Strings.getCancel());
        cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(ok);

        shell.pack();
        // Returns only after the shell has closed, so answer holds the final choice.
        Hook.runUntilClosed(shell);
        return answer[0];
    }
}
