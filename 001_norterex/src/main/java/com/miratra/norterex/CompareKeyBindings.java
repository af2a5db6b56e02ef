package com.miratra.norterex;

import org.eclipse.swt.SWT;

/** The key held to choose a compare's alternative. */
public final class CompareKeyBindings {

    private CompareKeyBindings() {
    }

    public static int alternative() {
        // A modifier mask, to be tested against the state mask of key or mouse events.
        return SWT.SHIFT;
    }
}
