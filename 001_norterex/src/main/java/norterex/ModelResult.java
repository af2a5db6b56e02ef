package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The result of scanning a repository's working tree into a model, with its submodules. */
public interface ModelResult {

    /** The empty, incomplete result of a working tree not scanned yet. */
    @NotNull
    static ModelResult of(@NotNull RevisionPath workTree, @Nullable RepoData data) {
        // Built with permanent caching, the default case sensitivity and both rulesets at INITIAL,
        // before any entries are added.
        return ModelBuilder.create(new ModelState(data), CacheMode.permanent, RepoLocation.of(workTree.getPath(), null), null, CaseSensitivity.DEFAULT, null)
                           .build(Ruleset.INITIAL, Ruleset.INITIAL);
    }

    /** Checks that each entry lies in a directory of the result, and each directory in its parent. */
    static void validate(@NotNull ModelResult result) {
        // All directory ids are collected before any check, so the order of the nodes does not
        // matter.
        final Set<ObjectId> directories = new HashSet<>();
        for (ModelNode node : result.getNodes()) {
            directories.add(node.getId());
        }
        for (ModelNode node : result.getNodes()) {
            final UrlBuilder parent = node.getPath().getParent();
            // Only a node with no parent path may lack a parent directory. For example, node "a/b"
            // needs node "a".
            Check.isTrue(parent == null || directories.contains(ModelUtils.idOf(parent)), () -> "No parent of " + node + " in " + result.getLocation());
        }
        for (ModelEntry entry : result.getEntries()) {
            final UrlBuilder parent = entry.getPath().getParent();
            // Unlike a node, every entry needs both a parent path and its directory. Entry
            // "a/b.txt" needs node "a".
            Check.isTrue(parent != null && directories.contains(ModelUtils.idOf(parent)), () -> "No directory of " + entry + " in " + result.getLocation());
        }
    }

    /** A short description for the log. */
    @NotNull
    static String describe(@NotNull ModelResult result) {
        // For example: "complete model at <location>, 3 entries, 1 submodule(s)".
        return (result.isComplete() ? "complete" : "partial") + " model at " + result.getLocation() + ", " + result.getEntries().size() + " entries, "
               + result.getSubmodules().size() + " submodule(s)";
    }

    /** Whether the working tree or a submodule's has changes. */
    static boolean hasChanges(@NotNull ModelResult result) {
        // Files are checked before submodules, and the first change found ends the search.
        for (ModelEntry entry : result.getEntries()) {
            if (entry.isChanged()) {
                return true;
            }
        }
        for (SubmoduleEntry submodule : result.getSubmodules().values()) {
            // A submodule without a state counts as unchanged.
            if (submodule.getState() != null && submodule.getState().isModified()) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    RepoLocation getLocation();

    @Nullable
    Path getRootPath();

    /** The model's root directory node, or null if none is set. */
    @Nullable
    ModelNode getRootDirectory();

    @NotNull
    ModelState getModelState();

    @NotNull
    CaseSensitivity getCaseSensitivity();

    @NotNull
    LfsRules getLfsRules();

    /** The scan generation the model is up to date with. */
    @NotNull
    Ruleset getRuleset();

    /** The scan generation the submodule states are up to date with. */
    @NotNull
    Ruleset getSubmoduleRuleset();

    /** The submodules by path id. */
    @NotNull
    Map<ObjectId, SubmoduleEntry> getSubmodules();

    @Nullable
    SubmoduleEntry getSubmodule(@NotNull ObjectId id);

    /** Where the submodules (by path id, see {@link ReviewRef#resolve}) lie. */
    @NotNull
    ReviewRef getSubmodulePaths();

    /** The refs the working tree is on: its branch, or HEAD when detached. */
    @NotNull
    Set<RefName> getRefs();

    /** Whether the whole working tree has been scanned. */
    boolean isComplete();

    /** The directories that hold entries. */
    @NotNull
    Collection<ModelNode> getNodes();

    /** The changed and untracked files and the submodules. */
    @NotNull
    List<ModelEntry> getEntries();
}
