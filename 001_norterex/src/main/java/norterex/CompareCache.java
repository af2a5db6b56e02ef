package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The repositories that comparison jobs read: each opened once, shared, and closed when the last job using it is done. */
public final class CompareCache {

    @NotNull
    private final ConfigStore store;
    private final Map<Path, Entry> entries = new HashMap<>();

    public CompareCache(@NotNull ConfigStore store) {
        this.store = store;
    }

    /** Reserves the repository for a job until {@link #unlock}; the jobs only read, so they share it. */
    @NotNull
    public synchronized LockHandle lock(@NotNull Path key, @NotNull DialogResultHandler errorSink) {
        // Every lock makes a new handle, so locking a key twice needs two unlocks.
        final LockHandle token = new LockHandle() {
            @Override
            public boolean isShared() {
                return true;
            }
        };
        // The entry is made on first lock; its reader is opened only in open.
        entries.computeIfAbsent(key, path -> new Entry()).holders.add(token);
        return token;
    }

    /** The reserved repository, opened on first use. */
    @NotNull
    synchronized RepoAccess open(@NotNull Path key) {
        final Entry entry = entries.get(key);
        // open needs at least one lock held on the key.
        Check.isTrue(entry != null && !entry.holders.isEmpty(), "repository locked");
        // Opened once and shared by every holder until the last unlock.
        if (entry.reader == null) {
            entry.reader = ConfigReader.open(key, store);
        }
        return entry;
    }

    /** Ends the reservation; the last one closes the repository. */
    synchronized void unlock(@NotNull Path key, @NotNull LockHandle token) {
        final Entry entry = entries.get(key);
        // An unknown key or token changes nothing; the entry is dropped before closing, so a later
        // lock starts a fresh entry.
        if (entry != null && entry.holders.remove(token) && entry.holders.isEmpty()) {
            entries.remove(key);
            if (entry.reader != null) {
                entry.reader.close();
            }
        }
    }

    /**
     * Its methods need the reader, which exists only after open.
     */
    private static final class Entry implements RepoAccess {
        final Set<LockHandle> holders = new HashSet<>();
        @Nullable
        ConfigReader reader;

        @NotNull
        @Override
        public ConfigReader getConfig() {
            return Check.notNull(reader);
        }

        @NotNull
        @Override
        public Commit getCommit(@NotNull ObjectId commitId) {
            final CommitInfo info = Check.notNull(reader).findCommit(commitId);
            // A commit not found throws rather than giving null.
            if (info == null) {
                throw new IllegalArgumentException("Commit '" + commitId + "' not found in repository.");
            }
            return new Commit(info.getId(), info.getParents());
        }
    }
}
