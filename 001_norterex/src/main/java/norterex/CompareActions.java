package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.norterex.ActionIds;

import org.eclipse.swt.events.FocusListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of a compare window's menus: made before the window (its {@link ExportActions} are), they act on the window once
 * it is bound. As the window's {@link DiffSource} it hands next/previous change to the window's view.
 */
final class CompareActions implements ActionHost, DiffSource {

    /**
     * Listeners added before bind wait here; bind hands them to the view, and later ones go
     * straight to the view.
     */
    private final List<FocusListener> focusListeners = new ArrayList<>();
    @Nullable
    private CompareFrame frame;

    /**
     * diffs() casts the frame's view to a DiffSource, so the frame's view must exist and be one
     * when this runs.
     */
    void bind(@NotNull CompareFrame frame) {
        this.frame = frame;
        focusListeners.forEach(listener -> diffs().addFocusListener(listener));
    }

    @Nullable
    @Override
    public ChangeAction getAction(@NotNull ActionId id) {
        // Each call makes a new action; the export action reaches the frame only when run, so it
        // can be made before bind.
        if (id.equals(ExportFileAction.ID) || id.equals(ExportActions.htmlExportId)) {
            return new ExportFileAction(this::getFrame, id.equals(ExportActions.htmlExportId));
        } else if (id.equals(ActionIds.NEXT_CHANGE) || id.equals(ActionIds.PREVIOUS_CHANGE)) {
            final boolean next = id.equals(ActionIds.NEXT_CHANGE);
            // Next and previous differ only in direction and name; both move through this object's
            // navigate.
            final ChangeAction action = next ? NextChangeAction.forward(this, () -> false, () -> false, () -> false)
                                             : NextChangeAction.backward(this, () -> false, () -> false, () -> false);
            action.setName(next ? "Next Change" : "Previous Change");
            return action;
        } else if (id.equals(ActionIds.CLOSE)) {
            // The shell closes only once runAfterCompare lets it, so unsaved edits are saved
            // first.
            return action("Close", () -> getFrame().runAfterCompare(() -> getFrame().getShell().close()));
        } else if (id.equals(ActionIds.MINIMIZE)) {
            return action("Minimize", () -> getFrame().getShell().setMinimized(true));
        } else if (id.equals(ActionIds.REFRESH)) {
            return action("Refresh", () -> getFrame().recompare());
        } else if (id.equals(ActionIds.IGNORE_WHITESPACE)) {
            final ChangeAction action = new ChangeAction("Ignore Whitespace") {
                @Override
                protected void perform() {
                    final ComparePreferences options = getFrame().getOptions();
                    options.setIgnoreWhitespace(!options.isIgnoreWhitespace());
                    // The check mark follows the option after toggling; the sides are then
                    // compared again with it.
                    setCheckState(options.isIgnoreWhitespace() ? CheckState.on : CheckState.off);
                    getFrame().recompare();
                }
            };
            // Starts unchecked whatever the option holds, because the frame may not be bound yet.
            action.setCheckState(CheckState.off);
            return action;
        }
        // Ids not handled here give null.
        return null;
    }

    @Override
    public boolean isActive() {
        // False until bound, so navigation does nothing before the window exists.
        return frame != null && diffs().isActive();
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        if (frame != null) {
            diffs().addFocusListener(listener);
        } else {
            focusListeners.add(listener);
        }
    }

    @Override
    public boolean navigate(int step) {
        return isActive() && diffs().navigate(step);
    }

    @Override
    public void showMessage(int step, String message) {
        // Needs the frame bound; the step is not used, and the message goes to the status line.
        getFrame().setStatus(message);
    }

    @NotNull
    private CompareFrame getFrame() {
        return Check.notNull(frame);
    }

    @NotNull
    private DiffSource diffs() {
        return (DiffSource) getFrame().getView();
    }

    @NotNull
    private static ChangeAction action(@NotNull String name, @NotNull Runnable perform) {
        return new ChangeAction(name) {
            @Override
            protected void perform() {
                perform.run();
            }
        };
    }
}
