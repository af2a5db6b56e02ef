package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A branch or commit selected in a log: its ref (none for a commit) and the commit. */
public interface RefInfo {

    @Nullable
    RefName getRef();

    /** The branch to check out for it; null for a commit (checked out detached). */
    @Nullable
    default RefName getTargetRef() {
        // By default the ref itself; override where checkout needs another ref or none.
        return getRef();
    }

    @NotNull
    ObjectId getId();

    /** Whether it is the current branch. */
    boolean isCheckedOut();
}
