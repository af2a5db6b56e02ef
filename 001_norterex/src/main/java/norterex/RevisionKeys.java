package norterex;

import org.jetbrains.annotations.NotNull;

/** What tells the views of nodes apart. */
final class RevisionKeys {

    private RevisionKeys() {
    }

    @NotNull
    static Object keyOf(@NotNull RevisionEntry entry) {
        // Only the commit counts: entries of one commit with other paths share a key.
        return entry.getCommit();
    }
}
