package norterex;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A branch or tag with the commit it points to, as listed from the repository. */
public final class BranchRef {

    /**
     * May be null, e.g. for a ref without a resolved commit.
     */
    @Nullable
    private final ObjectId commitId;
    @NotNull
    private final RefName ref;

    public BranchRef(@Nullable ObjectId commitId, @NotNull RefName ref) {
        this.commitId = commitId;
        this.ref = ref;
    }

    /** An unmodifiable copy of a list of branch refs. */
    @NotNull
    public static List<BranchRef> copyOf(@NotNull List<BranchRef> refs) {
        // The result cannot be changed; changes to the given list don't show in it.
        return List.copyOf(refs);
    }

    @Nullable
    public ObjectId getObjectId() {
        return commitId;
    }

    @NotNull
    public RefName getRef() {
        return ref;
    }

    @NotNull
    public String getShortName() {
        return ref.getShortName();
    }

    @Override
    public boolean equals(Object o) {
        // Two refs equal only if both name and commit match.
        return o instanceof BranchRef other && ref.equals(other.ref) && Objects.equals(commitId, other.commitId);
    }

    @Override
    public int hashCode() {
        // Hashing by ref alone stays consistent with equals, since equal objects always share the
        // ref.
        return ref.hashCode();
    }

    @Override
    public String toString() {
        return ref + " (" + commitId + ")";
    }
}
