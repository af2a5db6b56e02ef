package norterex;

import org.jetbrains.annotations.NotNull;

/** Told how far an operation on several items has come. */
@FunctionalInterface
public interface ProgressObserver {

    /**
     * Called with the current item and the counts so far.
     */
    void worked(@NotNull String item, int done, int total);
}
