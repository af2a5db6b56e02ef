package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The commits a log graph walk has taken so far, by their position. */
public final class CommitStates {

    private final List<ObjectId> commits = new ArrayList<>();

    void add(@NotNull ObjectId commit) {
        // Appended in walk order, so a commit's position is its index here.
        commits.add(commit);
    }

    @NotNull
    public ObjectId get(int position) {
        // Throws for a position outside 0 to size-1.
        return commits.get(position);
    }

    public int size() {
        return commits.size();
    }
}
