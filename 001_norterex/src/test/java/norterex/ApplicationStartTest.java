package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.miratra.norterex.Application;
import com.miratra.norterex.LaunchArguments;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.LicenseServerStub;

class ApplicationStartTest {

    @TempDir
    Path dir;

    @AfterEach
    void clearSettingsDir() {
        // Each test sets the property, so it is cleared here to keep later tests on their own
        // settings.
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
    }

    @Test
    void withoutLicenceShowsLicenceWindowAndNoRepositoryWindow() throws Exception {
        final Path repo = dir.resolve("project");
        MainWindowTest.git(dir, "init", "-q", repo.toString());
        final LicenseServerStub refusing = LicenseServerStub.start(0);
        final Path settings = Files.createDirectories(dir.resolve("settings"));
        Files.writeString(settings.resolve(Preferences.FILE_NAME),
                "licenseServerUrl=" + refusing.getUrl() + "\ninstancePort=0\n");
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, settings.toString());

        final Display display = Display.getDefault();
        // The handler answers -1 to every question, which is neither choice.
        final Application application = new Application(display, new AppContext((id, answers, ask) -> -1));
        try {
            final Shell licenceWindow = application.start(LaunchArguments.parse(repo.toString()));
            assertTrue(licenceWindow.getText().endsWith("License"), licenceWindow.getText());

            // Pressing the button asks the refusing server.
            findButton(licenceWindow, "Request Evaluation").notifyListeners(SWT.Selection, null);
            // A second launch is handed to the running instance instead of opening its own window.
            assertTrue(InstanceLock.openInRunningInstance(LaunchArguments.parse("log", repo.toString()), new Settings()));
            waitFor(display, () -> Arrays.stream(licenceWindow.getChildren())
                    .anyMatch(c -> c instanceof Label label && label.getText().contains("grants no licenses")));
            // Extra dispatch rounds give the forwarded launch time to open a window, if it were
            // going to.
            for (int i = 0; i < 20; i++) {
                display.readAndDispatch();
            }

            final List<String> titles = Arrays.stream(display.getShells()).map(Shell::getText).toList();
            // The licence window must be the only window.
            assertEquals(List.of(licenceWindow.getText()), titles);
        } finally {
            application.stop();
            // Leftover windows are disposed so later tests start on an empty default display.
            for (Shell shell : display.getShells()) {
                shell.dispose();
            }
            refusing.stop();
        }
    }

    private static Button findButton(Shell shell, String text) {
        for (Control control : shell.getChildren()) {
            if (control instanceof Button button && button.getText().equals(text)) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static void waitFor(Display display, BooleanSupplier condition) {
        // Gives up after ten seconds.
        final long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertFalse(System.currentTimeMillis() > end, "timed out");
            if (!display.readAndDispatch()) {
                // The timer wakes the sleeping display every 20 ms so the condition is checked
                // again.
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }
}
