package norterex;

import org.jetbrains.annotations.Nullable;

/** A submodule's state in its parent's working tree. */
public final class SubmoduleStatus {

    private final boolean checkedOut;
    private final boolean commitChanged;
    private final boolean modified;
    private final boolean untracked;

    public SubmoduleStatus(boolean checkedOut, boolean commitChanged, boolean modified, boolean untracked) {
        this.checkedOut = checkedOut;
        this.commitChanged = commitChanged;
        this.modified = modified;
        this.untracked = untracked;
    }

    /** Whether the submodule has a working tree of its own. */
    public static boolean isCheckedOut(@Nullable SubmoduleStatus status) {
        // Static, so that a null status counts as not checked out.
        return status != null && status.checkedOut;
    }

    /** Its HEAD is not the commit the parent records for it. */
    public boolean isCommitChanged() {
        return commitChanged;
    }

    /** Its working tree has changes of tracked files. */
    public boolean isModified() {
        return modified;
    }

    public boolean hasUntracked() {
        return untracked;
    }

    @Override
    public String toString() {
        // The other flags are ignored when the submodule is not checked out. If none is set the
        // text is empty, and a trailing space may remain, as in "new commits ".
        return !checkedOut ? "not checked out" : (commitChanged ? "new commits " : "") + (modified ? "modified " : "") + (untracked ? "untracked" : "");
    }
}
