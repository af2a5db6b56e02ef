package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/** Opens repositories for reading; a handle holds its repository's lock from {@code acquire()} until released. */
public interface RepoFactory {

    /** Opens the repository of the working tree at the root, locked as the lock handle says once acquired. */
    @NotNull
    CommitMessageEditor open(@NotNull Path root, @NotNull LockHandle lock);

    /** A factory that reads repositories with the settings of the store; the program's handles of one repository share its lock. */
    @NotNull
    static RepoFactory create(@NotNull ConfigStore store) {
        // One lock per repository directory, shared by every handle this factory opens. Two roots
        // of one repository resolve to the same git dir and so share a lock. Entries are never
        // removed.
        final Map<Path, ReadWriteLock> locks = new HashMap<>();
        return (root, lock) -> {
            final ConfigReader reader = ConfigReader.open(root, store);
            final ReadWriteLock repositoryLock;
            // The map is a plain HashMap, so every lookup is serialized on it.
            synchronized (locks) {
                repositoryLock = locks.computeIfAbsent(reader.getGitDir(), dir -> new ReentrantReadWriteLock());
            }
            // Shared handles take the read lock and may run side by side. Other handles take the
            // write lock, which excludes all of them.
            return new Handle(reader, lock.isShared() ? repositoryLock.readLock() : repositoryLock.writeLock());
        };
    }

    /** An opened repository; it stands for its own working tree. */
    final class Handle implements CommitMessageEditor, WorkTree {
        @NotNull
        private final ConfigReader reader;
        @NotNull
        private final Lock lock;
        /**
         * How often acquire() has locked; release() unlocks that many times, because the lock is
         * reentrant.
         */
        private int held;

        private Handle(@NotNull ConfigReader reader, @NotNull Lock lock) {
            this.reader = reader;
            this.lock = lock;
        }

        @NotNull
        @Override
        public Path getPath() {
            return reader.getDirectory();
        }

        @NotNull
        @Override
        public ConfigReader getConfigReader() {
            return reader;
        }

        @Override
        public boolean hasWorkTree() {
            // When the git dir is the directory itself (a bare repository), there is no work tree.
            return !reader.getGitDir().equals(reader.getDirectory());
        }

        @NotNull
        @Override
        public WorkTree getWorkTree() {
            return this;
        }

        @NotNull
        @Override
        @SneakyThrows
        public IndexFile index(boolean required) {
            return IndexFile.read(reader.getGitDir().resolve("index"), required);
        }

        @Override
        public synchronized void acquire() {
            // Locks first so that held counts only locks actually taken. The refresh then reads
            // under the lock.
            lock.lock();
            held++;
            refresh();
        }

        @Override
        public synchronized void release() {
            // Drops every hold in one call, however many acquire() calls came before.
            for (; held > 0; held--) {
                lock.unlock();
            }
            reader.close();
        }

        @Override
        public String toString() {
            return getPath().toString();
        }
    }
}
