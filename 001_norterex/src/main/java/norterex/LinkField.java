package norterex;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A labeled text input of the size given (pixels), e.g. a link to copy. */
public final class LinkField extends CodeField {

    /** @param selectable whether the text can be selected to copy it (it always can) */
    public LinkField(@NotNull String label, boolean selectable, int width, int height, @NotNull Composite parent) {
        // The list gets grid data of the given pixel size; it applies only while the parent uses a
        // GridLayout.
        super(label, false, parent);
        getControl().setLayoutData(new GridData(width, height));
    }

    public void setEditable(boolean editable) {
        getControl().setEditable(editable);
    }
}
