package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/** Makes the composites of dialog pages. */
public final class Layouts {

    private Layouts() {
    }

    /** The composite of a page's content, to be laid out by e.g. a {@link GridBuilder}. */
    @NotNull
    public static Composite createPanel(@NotNull Composite parent) {
        // This is the same kind of composite as createComposite and fill. No layout is set here,
        // so the caller must set one.
        return new Composite(parent, SWT.NONE);
    }

    @NotNull
    public static Label createLabel(@NotNull String text, @NotNull Composite parent) {
        // The label is not given layout data; the caller's layout decides its place.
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

    /** A text with links ({@code <a>...</a>}) in the font; choosing a link calls the listener. */
    @NotNull
    public static Control createLink(@NotNull String text, @NotNull Font font, @NotNull Listener listener, @NotNull Composite parent) {
        final Link link = new Link(parent, SWT.NONE);
        link.setFont(font);
        link.setText(text);
        // One listener serves every link in the text. In SWT, the event's text names the link that
        // was chosen.
        link.addListener(SWT.Selection, listener);
        return link;
    }
}
