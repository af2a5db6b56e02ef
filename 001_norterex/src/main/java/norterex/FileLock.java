package norterex;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/** An operating-system lock on a file, held until the process ends. */
public final class FileLock {

    // The channels must stay open (and reachable) as long as their locks are held.
    private static final Map<Path, java.nio.channels.FileLock> HELD = new ConcurrentHashMap<>();

    private final Path path;

    public FileLock(@NotNull Path path) {
        this.path = path.toAbsolutePath().normalize();
    }

    /** Takes the lock, waiting for it if {@code wait}; false if another process (or this one) holds it or the file can't be opened. */
    public boolean lock(boolean wait) {
        // A path this process already holds is refused up front, because locking it again through
        // a new channel would throw OverlappingFileLockException.
        if (HELD.containsKey(path)) {
            return false;
        }
        FileChannel channel = null;
        try {
            channel = FileChannel.open(path, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            // lock() blocks until the lock is free, while tryLock() returns null at once when
            // another process holds it.
            final java.nio.channels.FileLock lock = wait ? channel.lock() : channel.tryLock();
            if (lock == null) {
                channel.close();
                return false;
            }
            // Entries are never removed, so the lock lasts until the process ends.
            HELD.put(path, lock);
            return true;
        } catch (IOException | OverlappingFileLockException e) {
            // Closing the channel also releases any lock taken through it.
            IoUtil.closeQuietly(channel);
            return false;
        }
    }
}
