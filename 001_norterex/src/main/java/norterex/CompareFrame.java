package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window comparing two sides (e.g. two versions of a file) in its compare view, with the menus of its {@link ExportActions}
 * and a status line; a subclass makes the view and compares in {@link #init()}.
 */
public abstract class CompareFrame implements MenuBarTarget, MenuBarClient, CompareResultHost {

    @NotNull
    private final CompareSource left;
    @NotNull
    private final CompareSource right;
    @NotNull
    private final CustomFont font;
    @NotNull
    private final ComparePreferences options;
    @NotNull
    private final ExportActions exportActions;
    @NotNull
    private final DialogContext dialogContext;
    @NotNull
    private final Shell shell;
    @NotNull
    private final Label status;
    /**
     * Null until init makes it; getView and showLoadResults need init to have run.
     */
    private ViewComponent view;

    protected CompareFrame(@NotNull CompareSource left, @NotNull CompareSource right, @NotNull String title, @NotNull String description,
                           @NotNull CustomFont font, @NotNull ComparePreferences options, @NotNull ExportActions exportActions,
                           @NotNull SettingsHost settingsHost, @Nullable VersionComboHost versionComboHost, @NotNull UnitOfWork unitOfWork,
                           @NotNull FrameHost frameHost, @NotNull DialogContext dialogContext) {
        this.left = left;
        this.right = right;
        this.font = font;
        this.options = options;
        this.exportActions = exportActions;
        this.dialogContext = dialogContext;
        // SHELL_TRIM gives the usual title bar, close, minimize, maximize and resize.
        shell = new Shell(frameHost.getDisplay(), SWT.SHELL_TRIM);
        shell.setText(title);
        // The frame is stored as the shell's data, reachable from the widget.
        shell.setData(this);
        // One column: the view on top, the status line below it.
        shell.setLayout(new GridLayout(1, false));
        // Made here so the description shows before init; init then moves it under the view.
        status = new Label(shell, SWT.NONE);
        status.setText(description);
    }

    /** Makes the view, opens the window and compares. */
    protected final void init() {
        view = createCompareView();
        // The view takes all the space the status line leaves.
        view.createControl(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // moveBelow(null) makes the label the last child, so in the one-column grid it sits under
        // the view.
        status.moveBelow(null);
        // Fills the width but keeps its own height.
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Registered only once the view exists, since the actions act on it.
        exportActions.registerAction(this, this);
        shell.setSize(1000, 700);
        shell.open();
        // Compares only after the shell is open, so results land in a visible window.
        compare(left, right, font, this);
    }

    @NotNull
    protected abstract ViewComponent createCompareView();

    @NotNull
    protected abstract EditState getEditMode();

    /** Runs the runnable once the view's edits are saved (not while it is busy). */
    protected abstract void runAfterCompare(@NotNull Runnable runnable);

    /** Loads both sides into the view; true if a side had an error. */
    protected abstract boolean compare(@NotNull CompareSource left, @NotNull CompareSource right, CustomFont customFont,
                                       @NotNull CompareResultHost compareResultHost);

    /** Compares both sides again, read anew, once the edits are saved. */
    public final void recompare() {
        // Same sources: a file-backed side reads its file again, so saved edits show.
        runAfterCompare(() -> compare(left, right, font, this));
    }

    protected final void showLoadResults(@NotNull FileLoadResult leftResult, boolean leftEditable, @NotNull FileLoadResult rightResult,
                                         boolean rightEditable, @NotNull CompareResultHost host) {
        view.show(leftResult, leftEditable, rightResult, rightEditable);
        // Shows only one error, the left side's first; null clears the line when neither side
        // failed.
        host.setStatus(leftResult.hasError() ? "Left: " + leftResult.getError() : rightResult.hasError() ? "Right: " + rightResult.getError() : null);
    }

    @Override
    public void setStatus(@Nullable String text) {
        // A late status, once the window is closed, is dropped.
        if (!status.isDisposed()) {
            status.setText(text != null ? text : "");
        }
    }

    @NotNull
    @Override
    public Shell getShell() {
        return shell;
    }

    @Override
    public void configure(@NotNull MenuBarOptions options) {
    }

    @Nullable
    @Override
    public Listener getListener() {
        return null;
    }

    @NotNull
    public String getTitle() {
        return shell.getText();
    }

    public ViewComponent getView() {
        return view;
    }

    @NotNull
    public CompareSource getLeft() {
        return left;
    }

    @NotNull
    public CompareSource getRight() {
        return right;
    }

    @NotNull
    protected ComparePreferences getOptions() {
        return options;
    }

    @NotNull
    protected DialogResultHandler getDialogResultHandler() {
        return dialogContext.getDialogHandler();
    }
}
