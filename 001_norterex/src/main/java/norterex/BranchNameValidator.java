package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Checks a new name of a local branch: a valid ref name, and no other branch's. */
public final class BranchNameValidator {

    /**
     * Held as given, not copied, so later changes to the set affect checks.
     */
    @NotNull
    private final Set<String> existing;

    /** @param existing the short names of the repository's local branches */
    public BranchNameValidator(@NotNull Set<String> existing) {
        this.existing = existing;
    }

    public void checkSyntax(@NotNull String name) throws InvalidTokenException {
        // The last test fails any name that sanitizing would change, so whitespace or a forbidden
        // character is rejected, not silently dropped.
        if (name.isEmpty() || name.startsWith("-") || name.startsWith("/") || name.endsWith("/") || name.endsWith(".") || name.endsWith(".lock")
            || name.contains("..") || name.contains("//") || name.contains("@{") || name.equals("@") || !name.equals(BranchNames.sanitize(name))) {
            throw new InvalidTokenException("'" + name + "' is no valid branch name.");
        }
    }

    public void checkUnique(@NotNull String name) throws InvalidTokenException {
        // Exact, case-sensitive match against the short names.
        if (existing.contains(name)) {
            throw new InvalidTokenException("A branch '" + name + "' exists already.");
        }
    }
}
