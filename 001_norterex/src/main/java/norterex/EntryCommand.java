package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command on entries: repositories, or files of them ({@link RepositoryFile}). It runs in the background with each
 * repository's git commands, once per entry; what it returns is left to do on the UI thread.
 */
public abstract class EntryCommand {

    protected final Logger logger = LoggerFactory.getLogger("norterex.command");

    @NotNull
    private final Collection<?> entries;

    /** @param entries repositories ({@link ReviewRef}) or their files ({@link RepositoryFile}) */
    protected EntryCommand(@NotNull Collection<?> entries, boolean recursive) {
        // Copied, so changes to the caller's collection after construction are not seen; null
        // elements are rejected.
        this.entries = List.copyOf(entries);
    }

    /** Runs the command on each repository's entries. */
    @Nullable
    public final TrailerAction run(@NotNull EnvironmentFactory environment, @NotNull Console console, @NotNull Output output, @NotNull Mode mode,
                                   @NotNull CancelToken cancelToken) throws GitException {
        // Entries are grouped by repository path in first-seen order, so each repository is opened
        // once, in the order its first entry came.
        final Map<java.nio.file.Path, List<RepositoryFile>> byRepository = new LinkedHashMap<>();
        for (Object entry : entries) {
            // Anything not a RepositoryFile must be a ReviewRef or the cast throws
            // ClassCastException; a repository is wrapped with null in place of a file.
            final RepositoryFile file = entry instanceof RepositoryFile repositoryFile ? repositoryFile : new PathEntryImpl((ReviewRef) entry, null);
            byRepository.computeIfAbsent(file.getRepository().getPath(), path -> new ArrayList<>()).add(file);
        }
        TrailerAction result = null;
        for (List<RepositoryFile> files : byRepository.values()) {
            // Each list holds at least one file, since a list is made only when a file is added.
            // The context closes even when perform throws, and the repositories after it are then
            // not run.
            try (TrailerContext context = environment.createClientEnvironment(files.getFirst().getRepository())) {
                final TrailerAction action = perform(files, context, console, output, mode, cancelToken);
                // Null actions are left out; the others are chained in repository order, and
                // result stays null while no repository has given one.
                result = action != null ? TrailerAction.chain(result, action) : result;
            }
        }
        return result;
    }

    /** Performs the command on the entries of one repository, by default entry by entry. */
    @Nullable
    protected TrailerAction perform(@NotNull List<RepositoryFile> files, @NotNull TrailerContext context, @NotNull Console console,
                                    @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException {
        // Subclasses may override this to handle a repository's entries at once rather than one by
        // one.
        TrailerAction result = null;
        for (RepositoryFile file : files) {
            final TrailerAction action = performOnEntry(file, context, console, output, mode, cancelToken);
            // Null actions are left out; the others are chained in entry order.
            result = action != null ? TrailerAction.chain(result, action) : result;
        }
        return result;
    }

    @Nullable
    protected abstract TrailerAction performOnEntry(@NotNull RepositoryFile change, @NotNull TrailerContext context, @NotNull Console console,
                                                    @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException;
}
