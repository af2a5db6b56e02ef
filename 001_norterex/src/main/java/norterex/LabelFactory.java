package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Makes the wrapping text labels of dialogs. */
public final class LabelFactory {

    private LabelFactory() {
    }

    /** A label in the color that wraps its text at the width (pixels). */
    @NotNull
    public static Control createWrappingLabel(@NotNull String text, @NotNull Color color, int width, @NotNull Composite parent) {
        final Control label = create(text, parent.getFont(), width, parent);
        label.setForeground(color);
        return label;
    }

    /** A label in the font that wraps its text at the width (pixels). */
    @NotNull
    public static Control create(@NotNull String text, @NotNull Font font, int width, @NotNull Composite parent) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setFont(font);
        label.setText(text);
        final int wrapped = label.computeSize(width, SWT.DEFAULT).y;
        label.setSize(Math.min(width, label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), wrapped);
        return label;
    }

    /** A label in the font that wraps its text at the width of the composite's other content. */
    @NotNull
    public static Control create(@NotNull String text, @NotNull Font font, @NotNull Composite parent) {
        return create(text, font, 400, parent);
    }
}
