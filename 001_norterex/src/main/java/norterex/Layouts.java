package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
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
        return new Composite(parent, SWT.NONE);
    }

    /** A plain composite, to be laid out by e.g. a {@link GridLayouter}. */
    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return new Composite(parent, SWT.NONE);
    }

    /** A text with links ({@code <a>...</a>}); choosing one calls the listener. */
    @NotNull
    public static Link createLink(@NotNull String text, @NotNull Listener listener, @NotNull Composite parent) {
        final Link link = new Link(parent, SWT.WRAP);
        link.setText(text);
        link.addListener(SWT.Selection, listener);
        return link;
    }
}
