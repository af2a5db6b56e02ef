package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The local branch names of a repository, for suggesting and checking the name of a new branch. */
public final class BranchOptions {

    /**
     * Insertion-ordered, in the order the repository lists its branches.
     */
    @NotNull
    private final Set<String> existingNames;

    private BranchOptions(@NotNull Set<String> existingNames) {
        this.existingNames = existingNames;
    }

    @NotNull
    public static BranchOptions of(@NotNull CommentCharProvider repo) {
        final Set<String> names = new LinkedHashSet<>();
        for (RefName branch : repo.getRepoRef().getBranches()) {
            names.add(branch.getShortName());
        }
        return new BranchOptions(names);
    }

    @NotNull
    public Set<String> getExistingNames() {
        return existingNames;
    }

    /** The ref's name without remote, made unique among the local branches by a number. */
    @NotNull
    public String suggestLocalName(@NotNull RefName ref) {
        // A remote ref drops its remote part, a local one keeps its short name.
        final String base = ref.isRemote() ? ref.getBranchName() : ref.getShortName();
        String name = base;
        // Numbering starts at 2: with "feature" and "feature2" taken, "origin/feature" gives
        // "feature3"; a free base is returned unchanged.
        for (int i = 2; existingNames.contains(name); i++) {
            name = base + i;
        }
        return name;
    }

    /** Throws if git would not take the name for a branch. */
    public void validate(@NotNull String name) throws InvalidTokenException {
        // A name survives sanitizing unchanged only without whitespace, controls or ~ ^ : ? * [ \,
        // so such names fail here.
        if (name.isEmpty() || name.equals("@") || name.startsWith("-") || name.startsWith("/") || name.endsWith("/") || name.endsWith(".")
            || name.endsWith(".lock") || name.contains("..") || name.contains("@{") || name.contains("//") || !name.equals(BranchNameInput.sanitize(name))) {
            throw new InvalidTokenException("'" + name + "' is no valid branch name.");
        }
    }

    /** Throws if a local branch has the name. */
    public void ensureNotExisting(@NotNull String name) throws InvalidTokenException {
        // Case-sensitive match against the names collected in of().
        if (existingNames.contains(name)) {
            throw new InvalidTokenException("The local branch '" + name + "' already exists.");
        }
    }
}
