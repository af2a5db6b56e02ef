package com.miratra.norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** The hosting services' icons (blank placeholders, as {@link Images}). */
public final class Icons {

    private Icons() {
    }

    @NotNull
    public static Image getGitLabIcon() {
        // Goes through the Images cache, so it is made once per display.
        return Images.placeholder("gitlab");
    }
}
