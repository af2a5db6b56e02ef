package norterex;

import org.jetbrains.annotations.NotNull;

/** Enables controls only while the option they belong to is selected. */
public final class DependentControls {

    private DependentControls() {
    }

    @NotNull
    public static DependentControl of(@NotNull Editor editor) {
        return new DependentControl(editor);
    }

    /** Keeps the dependents enabled exactly while the option is selected. */
    public static void link(@NotNull RadioOption option, @NotNull DependentControl... dependents) {
        final Runnable update = () -> {
            for (DependentControl dependent : dependents) {
                // Reads the option each time, so every dependent follows its current state.
                dependent.setEnabled(option.isSelected());
            }
        };
        // Catches the user's clicks on the option.
        option.getControl().addListener(org.eclipse.swt.SWT.Selection, e -> update.run());
        // Catches changes made by code, which raise no SWT selection event.
        option.addChangeListener(update);
        // Run once so the dependents match the option before anything changes.
        update.run();
    }
}
