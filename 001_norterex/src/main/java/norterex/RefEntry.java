package norterex;

import org.jetbrains.annotations.NotNull;

/** An entry of a ref list: a branch, tag or other ref shown to the user. */
public abstract class RefEntry {

    @NotNull
    public abstract RefName getRefName();

    /** The name shown for the entry. */
    @NotNull
    public abstract String getName();

    @NotNull
    public abstract String getFullName();

    public abstract boolean isLocal();

    public abstract boolean isTag();

    /** Whether the entry is shown at another commit than the ref points to. */
    public abstract boolean isMapped();

    /** The object the entry stands for in selections. */
    @NotNull
    public abstract Object getValue();
}
