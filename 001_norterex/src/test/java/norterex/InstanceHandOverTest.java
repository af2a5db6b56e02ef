package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.miratra.norterex.LaunchArguments;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstanceHandOverTest {

    @TempDir
    Path settingsDir;
    @TempDir
    Path repo;

    @AfterEach
    void clear() {
        // Cleared after each test so values set here don't reach other tests.
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
        System.clearProperty("instancePort");
    }

    @Test
    void secondStartHandsItsCommandToTheFirstInstance() throws Exception {
        System.setProperty("instancePort", "0");
        final Settings settings = new Settings();
        LaunchArguments.parse("--settings-dir", settingsDir.toString());
        // Runnable::run as the executor runs the server's tasks on the calling thread.
        final InstanceServer first = InstanceLock.startServer(settings, Runnable::run);
        assertNotNull(first);
        // The handler fills a queue so the test thread can wait for the command with a timeout.
        final BlockingQueue<InstanceServer.Command> received = new LinkedBlockingQueue<>();
        first.setHandler(received::add);
        try {
            // another start with the same settings directory: it can't become primary, it hands over its command
            final LaunchArguments args = LaunchArguments.parse("--settings-dir", settingsDir.toString(), "log", repo.toString(), "main");
            // While the first server is open, a second start can't become primary and returns
            // null.
            assertNull(InstanceLock.startServer(settings, Runnable::run));
            assertTrue(InstanceLock.openInRunningInstance(args, settings));

            final InstanceServer.Command command = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(command);
            assertEquals("log", command.name());
            // The repository path is handed over in absolute form.
            assertEquals(repo.toAbsolutePath().toString(), command.decoded(0));
            assertEquals("main", command.decoded(1));
        } finally {
            // Closed in finally so a failed assertion doesn't leave the first instance running.
            first.close();
        }
    }
}
