package norterex;

import org.jetbrains.annotations.NotNull;

/** Which changed files of the working tree to take, by their conflict state and how index and working tree differ. */
@FunctionalInterface
public interface ChangeFilter {

    /**
     * True keeps the file; false leaves it out of the result.
     */
    boolean accept(@NotNull ConflictStatus status, @NotNull FileStatus index, @NotNull FileStatus workTree);
}
