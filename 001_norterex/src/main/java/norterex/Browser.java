package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Opens web pages in the system's browser. */
public final class Browser {

    private Browser() {
    }

    /**
     * The system chooses which program opens the URL.
     */
    public static void open(@NotNull String url) {
        Program.launch(url);
    }
}
