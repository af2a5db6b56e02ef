package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit as selected in a log view. */
public interface CommitEntry {

    @NotNull
    ObjectId getCommitId();

    /** What a hosting provider knows about the commit; null if none knows it. */
    @Nullable
    default HostingInfo getHostingInfo() {
        return null;
    }
}
