package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/** Settings read and changed under their store's lock; the changes of one {@link #write} are saved together. */
public interface SynchronizedStore {

    Object read(@NotNull Supplier<?> reader);

    /**
     * Returns what the writer supplies; everything it changes is saved in one go.
     */
    Object write(@NotNull Supplier<?> writer);
}
