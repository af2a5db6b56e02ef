package norterex;

import org.jetbrains.annotations.NotNull;

/** Edits HEAD's commit through the commit dialog. */
final class CommitEditHelper {

    private CommitEditHelper() {
    }

    public static void start(@NotNull CommentCharProvider repository, @NotNull SettingsStore context, @NotNull CommitLauncher launcher,
                             @NotNull CommitDialogContext services) {
        // Only the settings store's dialog handler is used. Each HEAD the launcher reports is only
        // recorded as a telemetry event.
        launcher.start(context.getDialogHandler(), head -> Telemetry.LOG.record("action.editMessage.head"));
    }
}
