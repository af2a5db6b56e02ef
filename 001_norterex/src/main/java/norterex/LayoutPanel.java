package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Controls made in a row once the place of the panel is known, e.g. the options below a log. */
public final class LayoutPanel {

    private final List<Function<Composite, Control>> parts = new ArrayList<>();

    @NotNull
    public static LayoutPanel create() {
        return new LayoutPanel();
    }

    /** A part: makes its control in the panel's composite. */
    public void add(@NotNull Function<Composite, Control> part) {
        parts.add(part);
    }

    /** Makes the panel's composite with the parts' controls in the parent. */
    @NotNull
    public Composite createIn(@NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new RowLayout(SWT.HORIZONTAL));
        for (Function<Composite, Control> part : parts) {
            part.apply(composite);
        }
        return composite;
    }
}
