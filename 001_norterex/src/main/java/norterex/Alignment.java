package norterex;

import org.eclipse.swt.SWT;

/** Where a control sits in its grid cell. */
public enum Alignment {
    BEGIN(SWT.BEGINNING),
    LEFT(SWT.LEFT),
    CENTER(SWT.CENTER),
    END(SWT.END),
    FILL(SWT.FILL);

    private final int swtAlignment;

    Alignment(int swtAlignment) {
        this.swtAlignment = swtAlignment;
    }

    /**
     * The SWT constant, as used for a grid cell's alignment.
     */
    public int toSwt() {
        return swtAlignment;
    }
}
