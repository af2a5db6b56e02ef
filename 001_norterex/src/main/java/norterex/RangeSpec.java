package norterex;

import org.jetbrains.annotations.NotNull;

/** The trees of both commits of a comparison; the source tree is searched for copies. */
record RangeSpec(@NotNull ObjectId sourceTree, @NotNull ObjectId targetTree) {
}
