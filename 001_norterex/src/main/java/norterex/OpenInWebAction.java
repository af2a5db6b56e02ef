package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Opens a pull request's page in the web browser. */
final class OpenInWebAction extends ChangeAction {

    @NotNull
    private final String url;
    @NotNull
    private final Runnable log;

    OpenInWebAction(@NotNull String url, @NotNull Runnable log) {
        super("Open in Browser");
        this.url = url;
        this.log = log;
    }

    @Override
    protected void perform() {
        // Logged before launching, so the log entry is written even if the browser does not open.
        log.run();
        Program.launch(url);
    }
}
