/*
 * Captures one side of a tree at a path: an object id, its BlameLine and an optional IndexFile
 * snapshot. fromWorkTree reads the working copy, fromIndex reads a given revision, and pairOf
 * combines two states. A state with a null id stands for a side where nothing was found, and
 * loadIndex supplies the snapshot, turning git errors into null.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorkingTreeState {

    private static final Logger log = LoggerFactory.getLogger("norterex.changes");

    @NotNull private final FileLocation path;
    private final ObjectId entry;
    private final BlameLine tree;
    @Nullable private final IndexFile index;

    @Nullable
    public static WorkingTreeState fromWorkTree(@NotNull UrlBuilder url, @NotNull ReviewRef repo, @NotNull RepoHandle context, @Nullable WorkingTreeState previous) throws GitException {
        FileKind fileKind = FileKinds.kindOf(repo.pathFor(url));

        FileLocation filePath = new FileLocation(repo.pathFor(url));
        if (fileKind != FileKind.DIR) {
            return previous != null ? new WorkingTreeState(filePath, null, null, null) : null;
        }

        BlameLine workTree = context.blame(url);
        if (workTree == null) {
            return previous != null ? new WorkingTreeState(filePath, null, null, null) : null;
        }

        IndexFile index = loadIndex(filePath, context);
        return new WorkingTreeState(filePath, workTree.getId(), workTree, index);
    }

    @Nullable
    public static WorkingTreeState fromIndex(@NotNull UrlBuilder url, @NotNull ReviewRef repo, @Nullable TreeRevision rev, @NotNull RepoHandle context) throws GitProcessException, StoreException {
        FileLocation filePath = new FileLocation(repo.pathFor(url));

        if (rev == null) {
            return new WorkingTreeState(filePath, null, null, null);
        }

        EntryType fileKind = context.entryType(url, rev);
        if (fileKind == null || fileKind == EntryType.SUBMODULE) {
            if (fileKind == null) {
                return new WorkingTreeState(filePath, null, null, null);
            }

            IndexFile index = loadIndex(filePath, context);
            CacheRequest cd = context.cacheEntry(url, rev);
            return new WorkingTreeState(filePath, (ObjectId) cd.second, (BlameLine) cd.first, index);
        }

        return null;
    }

    @Nullable
    public static StatePair pairOf(@Nullable WorkingTreeState left, @Nullable WorkingTreeState right) {
        // Non-null only when both states exist and at least one has an id; two path-only states,
        // for example, give null.
        return left != null && right != null && (left.entry != null || right.entry != null) ? new StatePair(left, right) : null;
    }

    private WorkingTreeState(@NotNull FileLocation path, @Nullable ObjectId entry, @Nullable BlameLine node, @Nullable IndexFile index) {
        this.path = path;
        this.entry = entry;
        this.tree = node;
        this.index = index;
    }

    @NotNull
    public FileLocation getPath() {
        return path;
    }

    @Nullable
    public ObjectId getEntry() {
        return entry;
    }

    @Nullable
    public BlameLine getTree() {
        return tree;
    }

    @Nullable
    public IndexFile getIndex() {
        return index;
    }

    public boolean hasEntry() {
        return entry != null;
    }

    @Nullable
    private static IndexFile loadIndex(@NotNull FileLocation filePath, @NotNull RepoHandle context) {
        Path pathWithoutExtension = filePath.getPath();

        try {
            ConfigStore store = context.getConfigSource();
            try (ConfigReader configReader = ConfigReader.open(pathWithoutExtension, ConfigReader.resolve(pathWithoutExtension, store.getDirName()), store)) {
                return configReader.snapshot();
            }
        }
        catch (GitException e) {
            log.debug(e);
            return null;
        }
    }

}
