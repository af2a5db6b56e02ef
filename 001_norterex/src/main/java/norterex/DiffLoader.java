/*
 * Answers tree and file-content queries for one comparison that a CompareSpec describes, on behalf
 * of a given review reference. The spec's from side (LOCAL or a commit) and its target (working
 * tree, index or another) decide which tree states or file versions are loaded. When
 * CompareSpec.findCommitBase finds a commit base, that base takes the place of the usual other
 * side. The two resolve methods rethrow GitException as IOException, and combinations the code
 * does not handle raise UnknownTypeException.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DiffLoader implements TreeSource {

    private final CompareSpec source;
    private final ReviewRef revision;
    /**
     * Passed unchanged to every FileContentLoader call.
     */
    private final DateFormat dateFormat;

    public DiffLoader(CompareSpec source, ReviewRef revision, DateFormat dateFormat) {
        this.source = source;
        this.revision = revision;
        this.dateFormat = dateFormat;
    }

    @Override
    public ReviewRef getRepo() {
        return revision;
    }

    @Override
    public UrlBuilder getWorkDir() {
        return source.getWorkDir();
    }

    @Override
    public Object getKey() {
        // Built from source.getRef() rather than the revision field, so loaders with different
        // review references but equal spec fields produce equal keys.
        return new CacheKey(source.getRef(), source.getWorkDir(), source.getContext(),
                source.getFromMode(), source.getFallbackMode(), source.getTarget());
    }

    @Override
    @Nullable
    public SubmoduleInfo findSubmodule(TrailerContext trailerContext) {
        UrlBuilder workDir = source.getWorkDir();
        CompareSide from = source.getFromMode();
        CompareTarget to = source.getTarget();
        // A submodule is looked up only for LOCAL compared against the working tree when the spec
        // reports a submodule; every other case returns null.
        if (from != CompareSide.LOCAL || !CompareTarget.isWorkingTree(to) || !source.hasSubmodule())
            return null;
        return SubmoduleInfo.find(workDir, trailerContext.getRepoHandle());
    }

    @Override
    @Nullable
    public StatePair resolveStatePair(@NotNull RepoHandle location) throws IOException {
        try {
            UrlBuilder workDir = source.getWorkDir();
            CompareSide from = source.getFromMode();
            CompareTarget to = source.getTarget();
            if (from == CompareSide.LOCAL) {
                // For LOCAL against the working tree the pair is (index, work tree), and the index
                // state is handed to fromWorkTree when the work-tree state is built.
                if (CompareTarget.isWorkingTree(to)) {
                    WorkingTreeState index = WorkingTreeState.fromIndex(workDir, this.revision,
                            TreeRevision.INDEX, location);
                    return WorkingTreeState.pairOf(index,
                            WorkingTreeState.fromWorkTree(workDir, this.revision, location, index));
                }
                // For LOCAL against any other target the pair is (HEAD, index).
                WorkingTreeState index = WorkingTreeState.fromIndex(workDir, this.revision,
                        TreeRevision.INDEX, location);
                return WorkingTreeState.pairOf(WorkingTreeState.fromIndex(workDir, this.revision,
                        TreeRevision.HEAD, location), index);
            }
            // Any from side other than LOCAL is cast to CommitSide. Its commit's tree becomes the
            // second element of the pair. The base commit's tree becomes the first element, or
            // null when no base is found.
            WorkingTreeState index = WorkingTreeState.fromIndex(workDir, this.revision,
                    TreeRevision.of(((CommitSide) from).getCommit()), location);
            CacheRequest commitBase = CompareSpec.findCommitBase(source);
            TreeRevision commitBaseCategory = commitBase != null ?
                    TreeRevision.of(((CommitSide) commitBase.second).getCommit()) : null;
            return WorkingTreeState.pairOf(WorkingTreeState.fromIndex(workDir, this.revision,
                    commitBaseCategory, location), index);
        } catch (GitException e) {
            throw new IOException(e);
        }
    }

    @Override
    public ResolvedSides resolveSides(@NotNull RepoHandle location, boolean doubleSide, boolean sideBySide) throws IOException {
        try {
            StreamCallbacks left;
            boolean workingRight = false, workingLeft = false;
            UrlBuilder workDir = source.getWorkDir();
            CompareSide from = source.getFromMode();
            CompareTarget to = source.getTarget();
            if (CompareTarget.isWorkingTree(to)) {
                // The working-tree file is loaded from location's path resolved against workDir. A
                // null result leaves left null and workingRight false. Otherwise workingRight is
                // true only when the pair's second element is Boolean.TRUE.
                CacheRequest workingTree = FileContentLoader.loadWorkingFile(UrlBuilder.resolve(location.getPath(), workDir), location, workDir, dateFormat);
                workingLeft = true;
                left = workingTree != null ? (StreamCallbacks) workingTree.first : null;
                workingRight = workingTree != null && Boolean.TRUE.equals(workingTree.second);
            } else {
                // For other targets the right side counts as working only when the target is the
                // index.
                left = resolveEntry(workDir, from, to, location, dateFormat);
                workingRight = to == CompareTarget.index;
            }
            CacheRequest commitBase = CompareSpec.findCommitBase(source);
            StreamCallbacks right;
            if (commitBase != null) {
                // A commit base, when found, supplies the right side from its own directory and
                // side with no target, so resolveEntry treats it like any other side.
                right = resolveEntry((UrlBuilder) commitBase.first, (CompareSide) commitBase.second, null, location, dateFormat);
            } else {
                if (from == CompareSide.LOCAL) {
                    UrlBuilder base = source.getBaseDir();
                    // A base directory, when set, takes the place of the work directory for the
                    // right side.
                    UrlBuilder workDir2 = base != null ? base : source.getWorkDir();
                    if (CompareTarget.isWorkingTree(to)) {
                        right = FileContentLoader.loadFile(workDir2, dateFormat, location);
                    } else if (to == CompareTarget.index) {
                        right = FileContentLoader.loadRevisionFile(location, workDir2, TreeRevision.HEAD, dateFormat);
                    } else {
                        throw new UnknownTypeException();
                    }
                } else {
                    right = null;
                }
            }
            // Both sides must be loaded and doubleSide must be false. Otherwise both masked
            // working flags are false, for example when both files load with doubleSide true. The
            // unmasked workingLeft is still passed separately. Right is passed before left.
            boolean diffExist = right != null && left != null && !doubleSide;
            return new ResolvedSides(right, left, workingLeft && diffExist, workingRight && diffExist,
                    workingLeft, sideBySide, location);
        } catch (GitException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void writeTo(@NotNull TextLines workingDir, @NotNull ContentOptions entryHandler, @NotNull EolConversion filter,
                        @NotNull TrailerContext trailerContext) throws IOException {
        CompareTarget to = source.getTarget();
        // writeTo supports only LOCAL against the working tree and passes the base directory;
        // every other combination throws.
        if (source.getFromMode() != CompareSide.LOCAL) {
            throw new UnknownTypeException();
        }
        if (CompareTarget.isWorkingTree(to)) {
            TreeSource.writeTreeFor(new TreeLocation(source.getRef(), source.getWorkDir()), source.getBaseDir(),
                    workingDir, entryHandler, filter, trailerContext);
        } else {
            throw new UnknownTypeException();
        }
    }

    @Override
    public void checkout(@NotNull TextLines workingDir, @NotNull ContentOptions entryHandler, @NotNull EolConversion filter,
                         @NotNull TrailerContext trailerContext) throws IOException {
        CompareTarget to = source.getTarget();
        // checkout also requires LOCAL. For the working tree it writes with no base directory or
        // trailer context; for other targets it goes through writeTreeFor with a null base.
        if (source.getFromMode() != CompareSide.LOCAL) {
            throw new UnknownTypeException();
        }
        if (CompareTarget.isWorkingTree(to)) {
            TreeSource.writeTree(new TreeLocation(source.getRef(), source.getWorkDir()), workingDir, entryHandler, filter);
        } else {
            TreeSource.writeTreeFor(new TreeLocation(source.getRef(), source.getWorkDir()), null, workingDir, entryHandler, filter, trailerContext);
        }
    }

    public CompareSpec getSource() {
        return source;
    }

    @Nullable
    private static StreamCallbacks resolveEntry(@NotNull UrlBuilder workDir, @NotNull CompareSide source,
                                                @Nullable CompareTarget target, @NotNull RepoHandle location,
                                                @NotNull DateFormat dateFormat) {
        // LOCAL resolves only with the index target, through loadFile. LOCAL with the working tree
        // or any other target throws, and any side that is neither LOCAL nor CommitSide throws
        // too.
        if (source == CompareSide.LOCAL) {
            if (CompareTarget.isWorkingTree(target)) {
                throw new UnknownTypeException();
            }
            if (target == CompareTarget.index) {
                return FileContentLoader.loadFile(workDir, dateFormat, location);
            }
            throw new UnknownTypeException();
        }
        if (source instanceof CommitSide) {
            ObjectId workTree = ((CommitSide) source).getCommit();
            return resolveKeyEntry(new Revision(workTree, workDir), location, dateFormat);
        }
        throw new UnknownTypeException();
    }

    @Nullable
    private static StreamCallbacks resolveKeyEntry(@NotNull Revision workDir, @NotNull RepoHandle location, @NotNull DateFormat dateFormat) {
        // Loads the file at the revision's path from the tree of its commit.
        return FileContentLoader.loadRevisionFile(location, workDir.getPath(), TreeRevision.of(workDir.getCommit()), dateFormat);
    }
}
