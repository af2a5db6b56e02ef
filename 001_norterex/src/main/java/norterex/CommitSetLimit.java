package norterex;

import java.util.HashSet;
import java.util.Set;

/**
 * Limit that is reached once every commit of the given set has been passed.
 */
public class CommitSetLimit implements LimitCondition {
    private final Set commits;


    public CommitSetLimit(final Set commits) {
        this.commits = new HashSet(commits);
    }


    @Override
    public boolean isLimitReached(final ObjectId commit, final ObjectId[] parents) {
        commits.remove(commit);
        return commits.isEmpty();
    }


    @Override
    public String toString() {
        return "commit(" + commits + ")";
    }
}
