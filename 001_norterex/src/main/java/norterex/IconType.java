package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** An icon of a dialog's message, shown from the system's images. */
public final class IconType {

    private final int systemImage;

    IconType(int systemImage) {
        this.systemImage = systemImage;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        final Label label = new Label(parent, SWT.NONE);
        // System images belong to the display, so the label must not dispose this image.
        label.setImage(parent.getDisplay().getSystemImage(systemImage));
        return label;
    }
}
