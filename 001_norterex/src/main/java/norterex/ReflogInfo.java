package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** HEAD's reflog as far as the repository still has its commits. */
public final class ReflogInfo {

    @NotNull
    private final List<ReflogEntry> entries;
    private final int skipped;

    private ReflogInfo(@NotNull List<ReflogEntry> entries, int skipped) {
        // Copied so the list can't change after construction.
        this.entries = List.copyOf(entries);
        this.skipped = skipped;
    }

    /** The snapshot's HEAD moves whose new commit the repository has; the others are skipped. */
    @NotNull
    public static ReflogInfo read(@NotNull RepoSnapshot snapshot, @NotNull ConfigReader reader) {
        final List<ReflogEntry> entries = new ArrayList<>();
        int skipped = 0;
        // Deletions (no new id) and moves whose commit the reader can't find are only counted, so
        // processedCount plus skippedCount equals the number of moves.
        for (Object move : snapshot.heads) {
            final ObjectId id = ((ReflogEntry) move).getNew();
            if (id != null && reader.findCommit(id) != null) {
                entries.add((ReflogEntry) move);
            } else {
                skipped++;
            }
        }
        return new ReflogInfo(entries, skipped);
    }

    /** The moves, the newest first. */
    @NotNull
    public List<ReflogEntry> getEntries() {
        // heads lists moves oldest first, so this reversed view lists them newest first.
        return entries.reversed();
    }

    public int processedCount() {
        return entries.size();
    }

    public int skippedCount() {
        return skipped;
    }
}
