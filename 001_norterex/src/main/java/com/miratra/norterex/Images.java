package com.miratra.norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The program's icons; the image files are not there, so each is a blank placeholder made in code, once per display. */
public final class Images {

    private static final int SIZE = 32;
    private static final Map<String, Image> images = new HashMap<>();

    private Images() {
    }

    /** The icon of checkout dialogs. */
    @NotNull
    public static Image checkout() {
        return placeholder("checkout");
    }

    /** The icon of the rename dialogs. */
    @NotNull
    public static Image rename() {
        return placeholder("rename");
    }

    /** The icon of the commit message history. */
    @NotNull
    public static Image history() {
        return placeholder("history");
    }

    /** The icon of the GitHub hosting providers. */
    @NotNull
    public static Image getGitHubIcon() {
        return placeholder("github");
    }

    @NotNull
    public static Image getBitbucketServerIcon() {
        return placeholder("bitbucket-server");
    }

    @NotNull
    static synchronized Image placeholder(@NotNull String name) {
        final Display display = Display.getCurrent();
        Image image = images.get(name);
        if (image == null || image.isDisposed() || image.getDevice() != display) {
            image = new Image(display, SIZE, SIZE);
            final GC gc = new GC(image);
            try {
                gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
                gc.fillRectangle(0, 0, SIZE, SIZE);
            } finally {
                gc.dispose();
            }
            images.put(name, image);
        }
        return image;
    }
}
