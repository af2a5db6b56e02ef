/*
 * Base for wizard-style dialog pages that host a LogController: each constructor builds the
 * controller against the owner shell's display, and subclasses configure it in doStart. When the
 * page is shown, the controller starts loading. Its callback runs the subclass's completion
 * action, marks the page loaded and then applies the enabled state asked for, so calling
 * setEnabledState before loading ends only records the request. createControl lets the controller
 * build the widgets and wires its change selector: a selection is stored and then the subclass
 * action runs, and completion finishes the dialog.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseTaskDialog extends WizardPage {

    /**
     * Built after super returns, because it needs the display of getOwnerShell and a ShellHost
     * wrapping this page; subclasses reach it through getController.
     */
    private final LogController controller;

    /**
     * Set only inside the loading callback of onShow; until then setEnabledState keeps the widgets
     * disabled.
     */
    private boolean loaded;

    /**
     * Last state asked for through setEnabledState, replayed once loading ends.
     */
    private boolean enabled = true;

    /**
     * Last selection reported by the listener registered in createControl; null until one arrives.
     */
    @Nullable
    private Selection selection;

    /**
     * Called from doStart with this page's controller; an InvalidTokenException thrown here
     * propagates out of doStart.
     */
    protected abstract void configure(LogController controller)
        throws InvalidTokenException;

    /**
     * Repository-context variant: the remote config comes from the provider, allowUnmerged is
     * fixed to false, and strongRef takes the slot the second constructor fills with refresh.
     */
    protected BaseTaskDialog(@NotNull CommentCharProvider repositoryContext,
                             @NotNull String helpId,
                             @NotNull String title, @NotNull String infoText,
                             @Nullable Image icon,
                             boolean strongRef,
                             @NotNull LogConfig config,
                             @NotNull RepositoryContext2 repositoryContext2, @NotNull RepositoryModels models,
                             @NotNull DialogResultHandler resultHandler) {
        // combined SWT shell style bits
        super(268437616, helpId, title, infoText, icon, resultHandler);
        controller = new LogController(
            repositoryContext, repositoryContext.getRemoteConfig(), config, repositoryContext2, models,
            false, strongRef, new DisplayWrapper(
            getOwnerShell().getDisplay()), new ShellHost(this), resultHandler
        );
    }

    /**
     * Same as the first constructor, but the caller chooses both controller flags, allowUnmerged
     * and refresh.
     */
    protected BaseTaskDialog(@NotNull CommentCharProvider repositoryContext,
                             @NotNull String helpId,
                             @NotNull String title, @NotNull String infoText,
                             @Nullable Image icon,
                             @NotNull LogConfig config, @NotNull RepositoryContext2 repositoryContext2, @NotNull RepositoryModels models,
                             boolean allowUnmerged, boolean refresh,
                             @NotNull DialogResultHandler resultHandler) {
        super(268437616, helpId, title, infoText, icon, resultHandler);
        controller = new LogController(
            repositoryContext, repositoryContext.getRemoteConfig(), config, repositoryContext2, models,
            allowUnmerged, refresh, new DisplayWrapper(
            getOwnerShell().getDisplay()), new ShellHost(this), resultHandler
        );
    }

    /**
     * Review-reference variant: the controller is built from the ReviewRef and an explicit
     * RemoteConfig instead of a context provider; allowUnmerged stays false.
     */
    protected BaseTaskDialog(@NotNull ReviewRef reviewRef,
                             @NotNull RemoteConfig remoteConfig,
                             @NotNull String helpId,
                             @NotNull String title, @NotNull String infoText,
                             @Nullable Image icon,
                             boolean strongRef, @NotNull LogConfig config,
                             @NotNull RepositoryContext2 repositoryContext2, @NotNull RepositoryModels models,
                             @NotNull DialogResultHandler resultHandler) {
        super(268437616, helpId, title, infoText, icon, resultHandler);
        controller = new LogController(
            reviewRef, remoteConfig, config, repositoryContext2, models,
            false, strongRef, new DisplayWrapper(
            getOwnerShell().getDisplay()), new ShellHost(this), resultHandler
        );
    }

    /**
     * Final, so configuration always goes through configure with this page's own controller.
     */
    @Override
    protected final void doStart()
        throws InvalidTokenException {
        configure(controller);
    }

    @Override
    protected final void onShow() {
        super.onShow();
        // Fetched once before loading starts, so an override of getCompletionAction is consulted
        // at show time, not when loading ends.
        final Runnable action = getCompletionAction();
        controller.startLoading(() -> {
            action.run();
            // The completion action runs first, then loaded is set, so the stored enabled request
            // can take effect in the next step.
            loaded = true;
            applyEnabled(enabled);
        });
    }

    @Override
    protected final void setEnabledState(boolean enabled) {
        // Remembered even while loading; for example, enabling during loading keeps the widgets
        // off until the loading callback replays this value.
        this.enabled = enabled;
        applyEnabled(loaded && enabled);
    }

    @Override
    protected void onProgress(int progress) {
        super.onProgress(progress);
        // Any progress report stops the controller once the base class has handled it.
        controller.stop();
    }

    /**
     * Subclass hook for widget changes; it goes straight to the base class and ignores the loaded
     * and enabled fields.
     */
    protected void applyEnabled(boolean enabled) {
        super.setEnabledState(enabled);
    }

    @NotNull
    protected Runnable getCompletionAction() {
        // Default does nothing; subclasses return work to run when loading completes.
        return Defaults.NO_OP;
    }

    protected final LogController getController() {
        return controller;
    }

    @Nullable
    protected final Selection getSelection() {
        return selection;
    }

    protected Control createControl(Composite parent) {
        final Control control = controller.createControl(parent);
        final ChangeSelector changeSelector = controller.getChangeSelector();
        // Resolved once here, not on each selection.
        final ChangeAction onAction = getOnAction();
        changeSelector.addSelectionListener((r, selection, ignoreCase, reuse) -> {
            // Stored before the action runs, so getSelection is already current inside it.
            BaseTaskDialog.this.selection = selection;
            onAction.run();
        }, true);
        // Completion from the change selector calls onCompleted, which by default finishes the
        // dialog.
        changeSelector.addCompletionListener(this::onCompleted);
        return control;
    }

    protected ChangeAction getOnAction() {
        return getDefaultAction();
    }

    protected void onCompleted() {
        finish();
    }

    protected void setOptions(LayoutPanel options) {
        controller.setOptions(options);
    }
}
