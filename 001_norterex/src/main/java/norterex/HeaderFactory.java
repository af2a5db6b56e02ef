package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Makes the controls of headers. */
final class HeaderFactory {

    private HeaderFactory() {
    }

    /** A label with the text; the name tells it apart (e.g. in tests). */
    @NotNull
    static Label createLabel(@NotNull String text, @NotNull Composite parent, @NotNull String name) {
        final Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        // The name is kept in the widget's data under the key "name".
        label.setData("name", name);
        return label;
    }
}
