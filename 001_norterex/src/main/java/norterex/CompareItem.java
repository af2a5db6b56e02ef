package norterex;

import org.jetbrains.annotations.NotNull;

/** What the user picks to compare, e.g. a ref or a commit; shown by its display name. */
public interface CompareItem {

    /**
     * The tool argument for items that are not merge sources.
     */
    @NotNull
    String getDisplayName();
}
