package norterex;

import org.jetbrains.annotations.NotNull;

/** The dialog page a view is shown in. */
public final class ShellHost {

    @NotNull
    private final WizardPage page;

    public ShellHost(@NotNull WizardPage page) {
        this.page = page;
    }

    /** Whether the page's window is open. */
    public boolean isOpen() {
        try {
            // A shell that can't be had counts as not open.
            return !page.getShell().isDisposed();
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
