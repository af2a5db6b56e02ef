package com.miratra.norterex;

import org.eclipse.swt.SWT;

/** The program's keyboard shortcuts. */
public final class Shortcuts {

    private Shortcuts() {
    }

    /** Shows the filter input field of a view: Ctrl+F (Command+F on macOS). */
    public static int getShowFilterShortcut() {
        // The SWT accelerator form: the modifier mask OR'd with the uppercase key character.
        return SWT.MOD1 | 'F';
    }
}
