package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells why a long reading of a repository should stop for now. */
final class PauseCheck {

    private PauseCheck() {
    }

    /** The reason, or null to go on: the reading thread was interrupted. */
    @Nullable
    static String describe(@NotNull CommitDiffSource.Session session) {
        // The session is not consulted. isInterrupted leaves the thread's flag set.
        return Thread.currentThread().isInterrupted() ? " an interruption" : null;
    }
}
