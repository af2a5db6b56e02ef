package norterex;

import org.jetbrains.annotations.NotNull;

/** Helpers for the rows of a file log. */
final class LogEntries {

    private LogEntries() {
    }

    /** The followed file of the row, as of its commit. */
    @NotNull
    static Revision toRevision(@NotNull LogEntry entry) {
        // Reads only the first entity, so a row with none, as in a repository's log, throws.
        return new Revision(entry.getId(), entry.getEntities()[0].getPath());
    }
}
