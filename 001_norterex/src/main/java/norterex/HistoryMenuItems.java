package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** The items of the commit message history menu that take the message of one of the latest commits. */
public final class HistoryMenuItems {

    private static final int COUNT = 5;

    private HistoryMenuItems() {
    }

    @NotNull
    public static List<ChangeAction> createItems(@NotNull String actionId, @NotNull Consumer<String> apply, @NotNull CommentCharProvider repository,
                                                 @NotNull CommitDialogContext services, @NotNull Telemetry telemetry, @NotNull Executor executor,
                                                 @NotNull DialogResultHandler handler) {
        final List<ChangeAction> items = new ArrayList<>();
        for (BlameLine commit : services.getLogSource().getRecentCommits(repository, COUNT)) {
            // The label is the short id and the normalized message; apply gets the full message
            // unchanged.
            items.add(new ChangeAction(ObjectIds.shortName(commit.getId()) + " " + CommitMessages.normalizeMessage(commit.getMessage())) {
                @Override
                protected void perform() {
                    // Recorded under the action id with ".history" appended, e.g. "commit" gives
                    // "commit.history".
                    telemetry.record(actionId + ".history");
                    apply.accept(commit.getMessage());
                }
            });
        }
        return items;
    }
}
