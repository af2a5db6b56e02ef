package norterex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Helpers of the working-tree models: path ids, scans, and what is kept of a scan. */
public final class ModelUtils {

    public static final Logger TIMING = LoggerFactory.getLogger("norterex.log.model.timing");
    /** Whether the submodules' working trees are scanned too. */
    public static final Feature SUBMODULE_SUPPORT = new Feature("log.model.submodules", true);

    /** The paths of the ids handed out. */
    private static final Map<ObjectId, UrlBuilder> PATHS = new ConcurrentHashMap<>();

    private ModelUtils() {
    }

    /** The id of a repository-relative path in working-tree models (a hash of the path). */
    @NotNull
    public static ObjectId idOf(@NotNull UrlBuilder path) {
        final MessageDigest digest = ConfigReader.createDigest();
        // The id depends only on the path's text, so equal paths always get the same id. For the
        // path a/b, the UTF-8 bytes of "path a/b" are hashed.
        final ObjectId id = ObjectId.fromRaw(digest.digest(("path " + path.getPath()).getBytes(StandardCharsets.UTF_8)));
        // The first path given an id keeps it. The map only grows, so every id handed out here
        // stays resolvable.
        PATHS.putIfAbsent(id, path);
        return id;
    }

    /** The path of an id, or null if no path got it. */
    @Nullable
    public static UrlBuilder pathOf(@NotNull ObjectId id) {
        // Null for any id that idOf never handed out.
        return PATHS.get(id);
    }

    @NotNull
    static UrlBuilder requirePath(@NotNull ObjectId id) {
        // Only for ids that came from idOf. Any other id fails at once.
        final UrlBuilder path = PATHS.get(id);
        if (path == null) {
            throw new IllegalArgumentException("No path has the id " + id);
        }
        return path;
    }

    /**
     * Sets up the scan of the request: the scanner, and the request it scans (the whole working tree if the model has
     * not been scanned before, its LFS rules changed, or a full scan is forced).
     */
    @NotNull
    public static CacheRequest scan(@NotNull RepoModel model, @NotNull WorkTree workTree, @NotNull ScanRequest request, @NotNull ScanContext context,
                                    @NotNull LfsRules lfsRules, boolean force) {
        // The rules are read again from the root and compared by equals, so an LFS rule change
        // since the last scan forces the whole tree.
        final boolean full = force || model.getFilter() == null || !lfsRules.equals(LfsRules.read(context.getRoot()));
        // On a full scan the caller's request is replaced. Callers must go by the returned
        // request, not their own.
        final ScanRequest scanned = full ? ScanRequest.ofPath(UrlBuilder.ROOT, ScanMode.RECURSIVE) : request;
        return new CacheRequest(StatusScanner.create(scanned, context), scanned);
    }

    /** Decides which directories of a model take the scan's findings: those the scan covered, unless skipped. */
    @NotNull
    public static WalkHandler createWalkHandler(@NotNull StatusScanner scanner, @Nullable StatusSink sink, @NotNull ScanRequest request,
                                                @NotNull UrlBuilder root, @NotNull Predicate skipped) {
        return new WalkHandler(sink, request, root, skipped);
    }

    /** Marks the scan's root as covered, so that the model's root takes the scan's findings. */
    public static void prepareRoot(@NotNull UrlBuilder root, @NotNull RepoModel model, @Nullable ScanTask task, @Nullable LogStore store) {
        if (task != null) {
            // SELF marks only the root itself, not what lies below it.
            task.getStatusSink().markChanged(idOf(root), ScanMode.SELF);
        }
    }

    /** What the model's log tells about the working tree of the repository. */
    @NotNull
    public static RepoInfo createWorkingTreeInfo(@NotNull RepoData data, @NotNull LogModel log) {
        return new RepoInfo(data.getHead(), null, null, 0, 0);
    }

    /** An on/off setting of the models, from the preferences. */
    public static final class Feature {
        @NotNull
        private final String key;
        private final boolean defaultValue;

        Feature(@NotNull String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public boolean isEnabled() {
            // Looked up on every call, so a changed preference takes effect at once.
            return Preferences.getBoolean(key, defaultValue);
        }
    }
}
