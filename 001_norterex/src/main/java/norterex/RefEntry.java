package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An entry of a ref list: a branch, tag or other ref shown to the user. */
public abstract class RefEntry implements ListEntry {

    /**
     * The ref the entry is about; a mapped entry may be shown at another commit.
     */
    @NotNull
    public abstract RefName getRefName();

    /** The commit it points to. */
    @NotNull
    public abstract BlameLine getLine();

    /** The name shown for the entry. */
    @NotNull
    public abstract String getName();

    @NotNull
    public abstract String getFullName();

    public abstract boolean isLocal();

    public abstract boolean isTag();

    /** Whether the entry is shown at another commit than the ref points to. */
    public abstract boolean isMapped();

    /** The kind of the tag; null for other refs or if unknown. */
    @Nullable
    public RefType getRefType() {
        // Tag entries override this; the default suits every other ref.
        return null;
    }

    /** Describes where the entry is shown if it is mapped (see {@link #isMapped()}); false if it is not. */
    public boolean describeMapping(@NotNull HeaderState sb) {
        // Returns whether it wrote a description to sb; the default writes nothing and returns
        // false.
        return false;
    }

    /** The object the entry stands for in selections. */
    @NotNull
    public abstract Object getValue();
}
