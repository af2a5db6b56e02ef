package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a file comparison compares: a file of a repository, from the local state (compared with the index or the working tree)
 * or from a commit (compared with the fallback commit, e.g. its parent, where the file may lie at the base path).
 */
final class CompareSpec {

    @NotNull
    private final ReviewRef ref;
    @NotNull
    private final UrlBuilder workDir;
    /**
     * Held as given; CompareSupport passes itself.
     */
    @NotNull
    private final Object context;
    @NotNull
    private final CompareSide fromMode;
    /**
     * Null when there is nothing to compare with, e.g. an added file in a root commit.
     */
    @Nullable
    private final CompareSide fallbackMode;
    @Nullable
    private final CompareTarget target;
    private final boolean submodule;
    @Nullable
    private final UrlBuilder baseDir;

    CompareSpec(@NotNull ReviewRef ref, @NotNull UrlBuilder workDir, @NotNull Object context, @NotNull CompareSide fromMode,
                @Nullable CompareSide fallbackMode, @Nullable CompareTarget target, boolean submodule, @Nullable UrlBuilder baseDir) {
        this.ref = ref;
        this.workDir = workDir;
        this.context = context;
        this.fromMode = fromMode;
        this.fallbackMode = fallbackMode;
        this.target = target;
        this.submodule = submodule;
        this.baseDir = baseDir;
    }

    /** The (path, commit side) a commit is compared with; null for the local state or without a fallback commit. */
    @Nullable
    static CacheRequest findCommitBase(@NotNull CompareSpec spec) {
        // Both sides must be commits; the local state or no fallback gives null.
        if (!(spec.fromMode instanceof CommitSide) || !(spec.fallbackMode instanceof CommitSide)) {
            return null;
        }
        // A renamed file is looked up at its old path, e.g. a file moved from a/x to b/x is read
        // at a/x in the fallback commit.
        return new CacheRequest(spec.baseDir != null ? spec.baseDir : spec.workDir, spec.fallbackMode);
    }

    @NotNull
    public ReviewRef getRef() {
        return ref;
    }

    /** The compared file's path. */
    @NotNull
    public UrlBuilder getWorkDir() {
        return workDir;
    }

    /** What the comparison belongs to (e.g. its view). */
    @NotNull
    public Object getContext() {
        return context;
    }

    @NotNull
    public CompareSide getFromMode() {
        return fromMode;
    }

    @Nullable
    public CompareSide getFallbackMode() {
        return fallbackMode;
    }

    @Nullable
    public CompareTarget getTarget() {
        return target;
    }

    /** Whether the file is a submodule. */
    public boolean hasSubmodule() {
        return submodule;
    }

    /** The file's path on the other side, if it differs (a rename). */
    @Nullable
    public UrlBuilder getBaseDir() {
        return baseDir;
    }
}
