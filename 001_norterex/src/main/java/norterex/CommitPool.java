package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The refs of a repository with the commits they point to. */
public interface CommitPool {
    @NotNull
    Set<RefName> getRefs();

    /** The commit the ref points to, or null if the ref is unknown. */
    @Nullable
    ObjectId idOf(@NotNull RefName ref);
}
