package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Named looks of controls. */
public final class Styles {

    private Styles() {
    }

    /** "inherit": the composite's children take its background. */
    public static void apply(@NotNull String style, @NotNull Composite composite) {
        // Any other style name leaves the composite unchanged.
        if (style.equals("inherit")) {
            composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        }
    }
}
