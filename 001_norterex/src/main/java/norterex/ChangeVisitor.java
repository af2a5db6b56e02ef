package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives the changed files of a commit from the history walk. */
public interface ChangeVisitor {

    /**
     * Called once for each changed file the walk finds.
     */
    void visit(@NotNull ChangeEntry entry);

    /** Throws if the walk should stop. */
    void checkCancelled();
}
