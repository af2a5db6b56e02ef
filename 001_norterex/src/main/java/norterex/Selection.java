package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The commits selected in a log, newest first. */
public record Selection(@NotNull List<ObjectId> getCommits) {
}
