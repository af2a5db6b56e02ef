package norterex;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches the working trees and repository directories of the registered repositories, so that changes made outside
 * the program are noticed too. A burst of changes is told once, when it is over, through the registration's
 * {@link Updater}.
 */
public final class EventBus implements AutoCloseable {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.log.model");
    /** How long no change must come before the changes are told (ms). */
    private static final long QUIET_TIME = 300;
    /** Parts of the repository directory whose changes don't change what a model shows. */
    private static final Set<String> SKIPPED = Set.of("objects", "logs", "hooks", "info", "lfs");

    @NotNull
    private final Consumer<Path> onChange;
    /**
     * Keyed by the absolute, normalized root, one updater per root; a later registration of the
     * same root replaces the earlier updater.
     */
    private final Map<Path, Updater> registrations = new HashMap<>();
    /**
     * Every watch key maps to the root whose tree it belongs to, so one root usually owns many
     * keys.
     */
    private final Map<WatchKey, Path> roots = new HashMap<>();
    /**
     * A set, so a root is queued once per burst however many events it had; kept in the order of
     * first change.
     */
    private final Set<Path> changed = new LinkedHashSet<>();
    @Nullable
    private WatchService watcher;

    /** @param onChange told the root of a repository in which something changed, run through its updater */
    public EventBus(@NotNull Consumer<Path> onChange) {
        this.onChange = onChange;
    }

    public synchronized void register(@NotNull Path root, @NotNull Updater updater) {
        // Normalized so that register and unregister with differently written paths to the same
        // directory find the same entry.
        final Path key = root.toAbsolutePath().normalize();
        registrations.put(key, updater);
        try {
            // The watch service and its daemon thread are made on the first registration, and
            // again on a registration after close.
            if (watcher == null) {
                watcher = FileSystems.getDefault().newWatchService();
                final Thread thread = new Thread(this::watch, "norterex-watch");
                thread.setDaemon(true);
                thread.start();
            }
            watchTree(key, key);
        } catch (IOException e) {
            // The registration stays, but its tree may be watched only in part or not at all.
            LOG.warn("Changes in " + key + " are not watched: " + e.getMessage());
        }
    }

    public synchronized void unregister(@NotNull Path root, @NotNull Updater updater) {
        final Path key = root.toAbsolutePath().normalize();
        // Only the registration with this very updater is removed; if another updater has since
        // taken the root, nothing happens.
        if (!registrations.remove(key, updater)) {
            return;
        }
        // Cancels every key of the root, including those added later for directories made after
        // registering.
        roots.entrySet().removeIf(entry -> {
            if (entry.getValue().equals(key)) {
                entry.getKey().cancel();
                return true;
            }
            return false;
        });
    }

    @Override
    public synchronized void close() {
        registrations.clear();
        // The keys are not cancelled one by one here; closing the service ends them, and the watch
        // thread then stops on the null service or the closed-service exception.
        roots.clear();
        if (watcher != null) {
            try {
                watcher.close();
            } catch (IOException e) {
                LOG.debug(e);
            }
            watcher = null;
        }
    }

    /** Watches the directory and those below it, in repository directories only those that hold refs and state. */
    private void watchTree(@NotNull Path dir, @NotNull Path root) throws IOException {
        Files.walkFileTree(dir, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult preVisitDirectory(Path each, BasicFileAttributes attributes) throws IOException {
                // Relative to the root, so a ".git" above the root does not count. Under the root,
                // ".git/objects" is skipped, while "src/objects" is still watched.
                if (isSkipped(root.relativize(each))) {
                    return FileVisitResult.SKIP_SUBTREE;
                }
                // Null after close, and then the walk registers nothing.
                final WatchService service = watcher;
                if (service != null) {
                    roots.put(each.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
                                            StandardWatchEventKinds.ENTRY_MODIFY), root);
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException e) {
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /** Whether the directory (relative to the root) is a part of a repository directory that is not watched. */
    private static boolean isSkipped(@NotNull Path relative) {
        boolean inGitDir = false;
        for (Path name : relative) {
            if (inGitDir && SKIPPED.contains(name.toString())) {
                return true;
            }
            // Set after the check, so the ".git" name itself is never skipped, only names below
            // it.
            inGitDir |= name.toString().equals(".git");
        }
        return false;
    }

    private void watch() {
        while (true) {
            final WatchService service;
            synchronized (this) {
                service = watcher;
            }
            if (service == null) {
                return;
            }
            try {
                // Changes are delivered only once QUIET_TIME passes with no event at all. Events
                // every 200 ms, for example, keep postponing delivery.
                final WatchKey key = service.poll(QUIET_TIME, TimeUnit.MILLISECONDS);
                if (key == null) {
                    deliver();
                    continue;
                }
                note(key, key.pollEvents());
                // Without a reset the key is never queued again, and its directory goes unwatched.
                key.reset();
            } catch (InterruptedException | ClosedWatchServiceException e) {
                return;
            }
        }
    }

    private synchronized void note(@NotNull WatchKey key, @NotNull List<WatchEvent<?>> events) {
        final Path root = roots.get(key);
        // Events of keys that were cancelled by unregister, or that belong to no known root, are
        // dropped.
        if (root == null || !(key.watchable() instanceof Path dir)) {
            return;
        }
        for (WatchEvent<?> event : events) {
            final Path path = event.context() instanceof Path name ? dir.resolve(name) : dir;
            // Git's lock files come and go with each of its commands and are not changes of their
            // own.
            if (path.getFileName().toString().endsWith(".lock")) {
                continue;
            }
            // A new directory is not covered by its parent's key, so it and its subtree get keys
            // of their own.
            if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE && Files.isDirectory(path)) {
                try {
                    watchTree(path, root);
                } catch (IOException e) {
                    LOG.debug("Not watching " + path + ": " + e.getMessage());
                }
            }
            changed.add(root);
        }
    }

    private void deliver() {
        // Updaters are looked up under the lock but run outside it. Roots unregistered since their
        // change are dropped.
        final Map<Path, Updater> told = new HashMap<>();
        synchronized (this) {
            for (Path root : changed) {
                final Updater updater = registrations.get(root);
                if (updater != null) {
                    told.put(root, updater);
                }
            }
            changed.clear();
        }
        told.forEach((root, updater) -> updater.execute(() -> onChange.accept(root)));
    }
}
