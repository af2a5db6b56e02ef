package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Controls made in a row once the place of the panel is known, e.g. the options below a log. */
public final class LayoutPanel {

    /**
     * Parts wait here until createIn, because the composite they make their controls in does not
     * exist before then.
     */
    private final List<Function<Composite, Control>> parts = new ArrayList<>();
    private final List<Control> controls = new ArrayList<>();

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
        // Controls are made left to right in the order the parts were added.
        composite.setLayout(new RowLayout(SWT.HORIZONTAL));
        for (Function<Composite, Control> part : parts) {
            part.apply(composite);
        }
        return composite;
    }

    /** A control made elsewhere, to be given the width of the widest added ({@link #finish()}). */
    public void add(@NotNull Control control) {
        controls.add(control);
    }

    /** Gives the added controls the same width. */
    public void finish() {
        // Stays 0 when there are no controls. For example, preferred widths 80 and 120 give every
        // control a hint of 120.
        int width = 0;
        for (Control control : controls) {
            width = Math.max(width, control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
        }
        for (Control control : controls) {
            // Only grid-laid controls take the hint; others keep their own width.
            if (control.getLayoutData() instanceof GridData data) {
                data.widthHint = width;
            }
        }
    }
}
