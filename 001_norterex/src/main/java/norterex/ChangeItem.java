package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A change shown in a list of changes: in which repository, and whether it is committed, stashed or a local modification. */
public interface ChangeItem {

    /** The root of the repository the change is in. */
    @NotNull
    Path getPath();

    boolean isCommitted();

    boolean isStashed();

    boolean isLocal();

    boolean isModified();

    /** The commit whose message or author can be edited; null for a change that is no commit. */
    @Nullable
    default EditTarget getEditTarget() {
        // Defaults to null, so only implementations for commits override it; callers must handle
        // null.
        return null;
    }
}
