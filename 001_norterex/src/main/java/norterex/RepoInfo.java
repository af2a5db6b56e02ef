package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a status scan told about a repository's HEAD: its commit and branch, the upstream and how far apart they are. */
public final class RepoInfo {

    /**
     * No head, branch or upstream; toString gives "detached".
     */
    public static final RepoInfo UNKNOWN = new RepoInfo(null, null, null, 0, 0);

    @Nullable
    private final ObjectId head;
    @Nullable
    private final String branch;
    @Nullable
    private final String upstream;
    private final int ahead;
    private final int behind;

    public RepoInfo(@Nullable ObjectId head, @Nullable String branch, @Nullable String upstream, int ahead, int behind) {
        this.head = head;
        this.branch = branch;
        this.upstream = upstream;
        this.ahead = ahead;
        this.behind = behind;
    }

    /** HEAD's commit; null for an unborn branch. */
    @Nullable
    public ObjectId getHead() {
        return head;
    }

    /** The checked out branch's short name; null when HEAD is detached. */
    @Nullable
    public String getBranch() {
        return branch;
    }

    @Nullable
    public String getUpstream() {
        return upstream;
    }

    public int getAhead() {
        return ahead;
    }

    public int getBehind() {
        return behind;
    }

    @NotNull
    @Override
    public String toString() {
        // E.g. branch main tracking origin/main, 2 ahead and 1 behind, gives "main [origin/main +2
        // -1]". Without an upstream the counts are left out.
        return (branch != null ? branch : "detached") + (upstream != null ? " [" + upstream + " +" + ahead + " -" + behind + "]" : "");
    }
}
