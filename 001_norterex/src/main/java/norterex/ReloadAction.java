package norterex;

import org.jetbrains.annotations.Nullable;

/** Reloads the blame of the blame window last opened or activated; enabled while it is open. */
public final class ReloadAction {

    @Nullable
    private BlameView view;

    public void setView(@Nullable BlameView view) {
        this.view = view;
    }

    public boolean isEnabled() {
        // A disposed control counts as closed, so a stale view disables the action.
        return view != null && !view.getControl().isDisposed();
    }

    public void reload() {
        if (isEnabled()) {
            try {
                view.reload();
            } catch (GitException e) {
                view.report(e.getMessage());
            }
        }
    }
}
