package norterex;

import org.jetbrains.annotations.NotNull;

/** The state of a file or commit view that its background jobs report to. */
public class FileModel {

    /** Runs the task on the UI thread (at once when no UI runs); with {@code wait}, returns when it has run. */
    public static void schedule(@NotNull Runnable task, @NotNull Scheduler scheduler, boolean wait) {
        if (!Hook.isInteractive()) {
            task.run();
        } else if (wait) {
            Hook.getDisplay().syncExec(task);
        } else {
            Hook.runInUi(task);
        }
    }
}
