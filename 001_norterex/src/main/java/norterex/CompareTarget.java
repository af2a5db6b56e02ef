package norterex;

import org.jetbrains.annotations.Nullable;

/** What the local side of a comparison is compared with. */
public enum CompareTarget {
    index,
    workingTree;

    /**
     * Null counts as not the working tree.
     */
    public static boolean isWorkingTree(@Nullable CompareTarget target) {
        return target == workingTree;
    }
}
