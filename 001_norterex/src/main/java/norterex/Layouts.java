package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Makes the composites of dialog pages. */
public final class Layouts {

    private Layouts() {
    }

    /** The composite of a page's content, to be laid out by e.g. a {@link GridBuilder}. */
    @NotNull
    public static Composite createPanel(@NotNull Composite parent) {
        return new Composite(parent, SWT.NONE);
    }

    @NotNull
    public static Label createLabel(@NotNull String text, @NotNull Composite parent) {
        final Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        return label;
    }

    /** A plain composite, to be laid out by e.g. a {@link GridLayouter}. */
    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return new Composite(parent, SWT.NONE);
    }

    /** A composite filling its parent, to be laid out by e.g. a {@link LayoutBuilder}. */
    @NotNull
    public static Composite fill(@NotNull Composite parent) {
        return new Composite(parent, SWT.NONE);
    }
}
