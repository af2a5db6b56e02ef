package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The program's UI runtime: the SWT display it was started on, its thread, and the resources kept while it runs. */
public final class Hook {

    /**
     * Volatile so that isInteractive and getDisplay, which don't take the lock, see the display
     * that start or stop set last.
     */
    @Nullable
    private static volatile Display display;
    private static final ResourceTracker resources = new ResourceTracker();

    private Hook() {
    }

    /** Starts the UI runtime on the calling thread, which becomes the UI thread. */
    public static synchronized void start() {
        // A disposed display is replaced. Display.getDefault makes a new one on the calling thread
        // when none exists.
        if (display == null || display.isDisposed()) {
            display = Display.getDefault();
        }
        // Fails when the default display already belongs to another thread, since getDefault then
        // returns that one as it is.
        checkThread();
    }

    /** Frees the resources kept for the UI; the display stays with its owner. */
    public static synchronized void stop() {
        // Only tracked resources are disposed here, never the display itself.
        resources.disposeAll();
        // From here isInteractive is false and getDisplay fails until start runs again.
        display = null;
    }

    /** Whether the UI runs, so that a person sees the program and answers its questions. */
    public static boolean isInteractive() {
        // The field is read once, so the null check and the disposed check apply to the same
        // display.
        final Display current = display;
        return current != null && !current.isDisposed();
    }

    @NotNull
    public static Display getDisplay() {
        final Display current = display;
        Check.isTrue(current != null && !current.isDisposed(), "UI started");
        return current;
    }

    public static void checkThread() {
        // Passes on any thread that owns a display, not only on the thread of the one kept here.
        Check.isTrue(Display.findDisplay(Thread.currentThread()) != null, "on the UI thread");
    }

    public static void assertNotUiThread() {
        Check.isTrue(Display.findDisplay(Thread.currentThread()) == null, "not on the UI thread");
    }

    /** Checks that the settings can be changed: the settings directory is writable (or yet to be made). */
    public static void ensureWritable() {
        final java.nio.file.Path settings = AppPaths.getSettingsDir();
        // A settings directory that doesn't exist yet passes, because it is made when first
        // written.
        Check.isTrue(!java.nio.file.Files.exists(settings) || java.nio.file.Files.isWritable(settings), "settings writable");
    }

    /** Runs the code on the UI thread, after the events waiting there. */
    public static void runInUi(@NotNull Runnable runnable) {
        getDisplay().asyncExec(runnable);
    }

    /** Like {@link #runInUi}, but not when the owner is a widget disposed meanwhile. */
    public static void runLater(@NotNull Runnable runnable, @NotNull Object owner) {
        getDisplay().asyncExec(() -> {
            // Owners that aren't widgets never stop the code from running.
            if (!(owner instanceof Widget widget && widget.isDisposed())) {
                runnable.run();
            }
        });
    }

    /** Opens the shell and handles the UI's events until it is closed. */
    public static void runUntilClosed(@NotNull Shell shell) {
        final Display shellDisplay = shell.getDisplay();
        shell.open();
        while (!shell.isDisposed()) {
            // Sleeps only when no event was waiting, so the loop doesn't spin while idle.
            if (!shellDisplay.readAndDispatch()) {
                shellDisplay.sleep();
            }
        }
    }

    public static void copyToClipboard(@NotNull String text) {
        // The clipboard holds native resources, so it is disposed even when setting the contents
        // throws.
        final Clipboard clipboard = new Clipboard(getDisplay());
        try {
            clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }

    /** Tells the user that the requested action had nothing to do. */
    public static void notifyNoAction() {
        getDisplay().beep();
    }

    @NotNull
    public static NetworkSettings getNetworkSettings() {
        return new NetworkSettings(Transport.defaultUserAgent());
    }

    @NotNull
    public static ResourceTracker getResources() {
        return resources;
    }

    @NotNull
    public static Fonts getFonts() {
        // The system font belongs to the display and isn't tracked, so disposeAll leaves it alone.
        return new Fonts(resources.getDefaultFont());
    }

    /** How the program identifies itself to servers. */
    public record NetworkSettings(@NotNull String getAgent) {
    }

    /** The UI's fonts: the system font, and a smaller one for secondary text. */
    public static final class Fonts {

        @NotNull
        private final Font primary;

        Fonts(@NotNull Font primary) {
            this.primary = primary;
        }

        @NotNull
        public Font getPrimaryFont() {
            return primary;
        }

        @NotNull
        public Font getSecondaryFont() {
            // Cached per offset, so every call returns the same font until the resources are
            // disposed.
            return resources.getScaledFont(-1);
        }

        @NotNull
        public Font getSmallFont() {
            return resources.getScaledFont(-2);
        }
    }

    /** Images and fonts made for the UI, disposed together when it stops. */
    public static final class ResourceTracker {

        private final List<Resource> tracked = new ArrayList<>();
        /**
         * Every scaled font is also in tracked, so disposeAll frees it; both are cleared together.
         */
        private final Map<Integer, Font> scaled = new HashMap<>();

        public synchronized void track(@NotNull Resource resource) {
            tracked.add(resource);
        }

        @NotNull
        public Font getDefaultFont() {
            return getDisplay().getSystemFont();
        }

        /** The default font, the given points smaller or bigger. */
        @NotNull
        synchronized Font getScaledFont(int points) {
            // With a 9-point system font, -1 gives an 8-point font and -2 gives a 7-point one.
            return scaled.computeIfAbsent(points, p -> {
                final FontData data = getDefaultFont().getFontData()[0];
                // The height never drops below 1 point; for example, a 1-point font with -2 stays
                // at 1.
                final Font font = new Font(getDisplay(), data.getName(), Math.max(1, data.getHeight() + p), data.getStyle());
                tracked.add(font);
                return font;
            });
        }

        synchronized void disposeAll() {
            for (Resource resource : tracked) {
                // Resources already disposed elsewhere are skipped, so nothing is disposed twice.
                if (!resource.isDisposed()) {
                    resource.dispose();
                }
            }
            // Clearing both lets the next getScaledFont make fresh fonts instead of returning
            // disposed ones.
            tracked.clear();
            scaled.clear();
        }
    }
}
