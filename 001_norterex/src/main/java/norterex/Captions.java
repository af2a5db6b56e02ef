package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** The captions in front of a panel's values. */
public final class Captions {

    private Captions() {
    }

    @NotNull
    public static Label create(@NotNull String text, @NotNull Composite parent) {
        // The colon is appended here, so callers pass the bare caption, e.g. "Branch".
        return Layouts.createLabel(text + ":", parent);
    }
}
