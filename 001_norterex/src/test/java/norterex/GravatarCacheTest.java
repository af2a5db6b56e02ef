package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.GravatarStub;

class GravatarCacheTest {

    @TempDir
    Path settingsDir;

    @Test
    void fetchesTheAvatarFromTheServerOnceAndKeepsItInTheCache() throws Exception {
        final GravatarStub stub = GravatarStub.start(0);
        stub.addAvatar("ann@example.com", new java.awt.Color(200, 40, 40));
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, settingsDir.toString());
        System.setProperty("avatar.serverUrl", stub.getUrlPattern());
        Hook.start();
        final Display display = Hook.getDisplay();
        final Shell shell = new Shell(display);
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            // Both runs share one stub, so the request count below spans them.
            for (int run = 1; run <= 2; run++) {
                // the second run is a new start of the program: the avatar comes from the disk cache
                final GravatarCache cache = new GravatarCache(context.getProxySettings(), NullTrackedStore.INSTANCE, display, context.getSettings());
                final AtomicInteger updates = new AtomicInteger();
                cache.addUpdateListener(shell, updates::incrementAndGet);
                // The first call starts the fetch; the loop waits up to 10 seconds for the update
                // listener, dispatching UI events meanwhile.
                cache.getImage("Ann", "Ann@Example.com", 32);
                final long end = System.currentTimeMillis() + 10_000;
                while (updates.get() == 0 && System.currentTimeMillis() < end) {
                    if (!display.readAndDispatch()) {
                        Thread.sleep(10);
                    }
                }
                // After the update the cache returns the fetched image at the asked size, 32
                // pixels.
                final ImageData avatar = cache.getImage("Ann", "ann@example.com", 32).getImageData();
                assertEquals(32, avatar.width);
                assertEquals(new RGB(200, 40, 40), avatar.palette.getRGB(avatar.getPixel(5, 5)));
                // Still 1 after the second run: no second request reached the server.
                assertEquals(1, stub.getRequestCount());
            }
        } finally {
            shell.dispose();
            Hook.stop();
            stub.stop();
            System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
            System.clearProperty("avatar.serverUrl");
        }
    }
}
