package norterex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An e-mail to the support, prepared in the user's mail program with the program's version, system and state. */
public final class SupportRequest {

    /**
     * The handler's answer is an index into this list: 0 writes the e-mail, anything else cancels.
     */
    private static final List<String> ANSWERS = List.of("Write E-mail", "Cancel");

    @NotNull
    private final SupportInfoProvider infoProvider;
    @NotNull
    private final String settingsKey;
    @NotNull
    private final Path settingsDir;
    @NotNull
    private final Executor executor;
    @Nullable
    private final String extension;
    @Nullable
    private final String id;

    public SupportRequest(@NotNull SupportInfoProvider infoProvider, @NotNull String settingsKey, @NotNull Path settingsDir,
                          @NotNull Executor executor, @Nullable String extension, @Nullable String id) {
        this.infoProvider = infoProvider;
        this.settingsKey = settingsKey;
        this.settingsDir = settingsDir;
        this.executor = executor;
        this.extension = extension;
        this.id = id;
    }

    /** Asks (through the handler) whether to write the e-mail, then gathers the details and opens the mail program. */
    public void show(@NotNull DialogResultHandler handler) {
        // Taken on the calling thread, since off the UI thread it is null; then the mail program
        // is never launched.
        final Display display = Display.getCurrent();
        if (handler.answer("contact-support", ANSWERS, () -> ask(display)) != 0) {
            return;
        }
        // The details are gathered off the UI thread. The launch goes back to the UI thread and is
        // skipped once the display is disposed.
        executor.execute(() -> {
            final String uri = createMailUri();
            if (display != null && !display.isDisposed()) {
                display.asyncExec(() -> Program.launch(uri));
            }
        });
    }

    @NotNull
    String createMailUri() {
        final StringBuilder body = new StringBuilder();
        // Two blank lines for the user's own text, then the "-- " signature separator (dash, dash,
        // space) above the details.
        body.append("\n\n-- \n");
        body.append(AppInfo.getName()).append(' ').append(ReleaseInfo.getInstance().getDisplayedVersion())
                .append(" (build ").append(ReleaseInfo.getInstance().getBuildNumber()).append(")\n");
        body.append(System.getProperty("os.name")).append(' ').append(System.getProperty("os.version"))
                .append(", Java ").append(System.getProperty("java.version")).append('\n');
        body.append(settingsKey).append(": ").append(settingsDir).append('\n');
        if (extension != null) {
            body.append("extension: ").append(extension).append('\n');
        }
        if (id != null) {
            body.append("id: ").append(id).append('\n');
        }
        body.append(infoProvider.getSupportInfo());
        return "mailto:" + AppInfo.getSupportContact() + "?subject=" + encode(AppInfo.getName() + " support request")
                + "&body=" + encode(body.toString());
    }

    /**
     * Answers 1 (Cancel) when no shell is active, so no e-mail is written without the question
     * being shown.
     */
    private static int ask(@Nullable Display display) {
        final Shell shell = display != null ? display.getActiveShell() : null;
        if (shell == null) {
            return 1;
        }
        final MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
        box.setText(ContactSupportAction.getTitle());
        box.setMessage("Write an e-mail to " + AppInfo.getSupportContact() + "? Your mail program opens with details about "
                + AppInfo.getName() + " and your system, which you can review before sending.");
        return box.open() == SWT.OK ? 0 : 1;
    }

    @NotNull
    private static String encode(@NotNull String text) {
        // URLEncoder turns spaces into '+', which a mailto body shows literally. A '+' in the text
        // is already "%2B", so only spaces become "%20".
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
