package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Helpers for lists of {@link RefItem}s. */
public final class RefItems {

    private RefItems() {
    }

    @NotNull
    public static List<RefName> toRefs(@NotNull List<RefItem> items) {
        // Keeps the items' order; a ref listed twice stays twice.
        final List<RefName> refs = new ArrayList<>(items.size());
        for (RefItem item : items) {
            refs.add(item.getRef());
        }
        return refs;
    }
}
