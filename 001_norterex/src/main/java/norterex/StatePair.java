/*
 * Immutable holder for two non-null WorkingTreeState values; WorkingTreeState.pairOf creates it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class StatePair {

    @NotNull public final WorkingTreeState first;
    @NotNull public final WorkingTreeState second;

    StatePair(@NotNull WorkingTreeState first, @NotNull WorkingTreeState second) {
        this.first = first;
        this.second = second;
    }

}
