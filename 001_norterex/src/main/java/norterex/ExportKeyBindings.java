package norterex;

import org.eclipse.swt.SWT;

/** The key held to choose an export's alternative. */
final class ExportKeyBindings {

    private ExportKeyBindings() {
    }

    static int alternative() {
        // Holding Shift, as an SWT modifier mask, chooses the alternative.
        return SWT.SHIFT;
    }
}
