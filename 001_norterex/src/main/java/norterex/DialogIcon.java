package norterex;

import org.eclipse.swt.SWT;

/** The icon a dialog shows beside its message: one of the system's images. */
public enum DialogIcon {
    QUESTION(SWT.ICON_QUESTION),
    WARNING(SWT.ICON_WARNING);

    /**
     * An SWT.ICON_* constant, as Display.getSystemImage takes.
     */
    private final int systemImage;

    DialogIcon(int systemImage) {
        this.systemImage = systemImage;
    }

    /** The SWT id of the system image ({@code SWT.ICON_*}). */
    public int getSystemImage() {
        return systemImage;
    }
}
