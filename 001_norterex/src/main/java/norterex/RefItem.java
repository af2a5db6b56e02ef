package norterex;

import org.jetbrains.annotations.NotNull;

/** A branch or tag item of the branches view. */
public final class RefItem {

    @NotNull
    private final RefName ref;

    public RefItem(@NotNull RefName ref) {
        this.ref = ref;
    }

    @NotNull
    public RefName getRef() {
        return ref;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by ref, so an item made anew for the same ref finds the old one in lists and sets.
        return o instanceof RefItem other && ref.equals(other.ref);
    }

    @Override
    public int hashCode() {
        return ref.hashCode();
    }

    @Override
    public String toString() {
        return ref.getShortName();
    }
}
