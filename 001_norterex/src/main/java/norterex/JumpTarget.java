package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit to check out or reset to, given by its id. */
public final class JumpTarget implements MergeSource {

    @NotNull
    private final ObjectId commitId;

    public JumpTarget(@NotNull ObjectId commitId) {
        this.commitId = commitId;
    }

    @NotNull
    @Override
    public String getName() {
        // The commit id's name stands for the target in both getName and toString.
        return commitId.getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
