/*
 * Pairs a ref name with an optional source and an order that SelectionSet compares; visited is
 * scratch state its filter resets before each pass.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class Candidate {
    @NotNull
    final RefName item;

    @Nullable
    final Source source;

    final int order;
    boolean visited;

    Candidate(@NotNull RefName item, @Nullable Source source, int order) {
        this.item = item;
        this.source = source;
        this.order = order;
    }

    @Override
    public String toString() {
        return item.getName();
    }
}
