package norterex;

import org.jetbrains.annotations.Nullable;

/** Receives how far a running operation has got. */
@FunctionalInterface
public interface Mode {

    /** Shows no progress. */
    Mode NONE = (done, total) -> {
    };

    /** @param total 0 if unknown */
    void update(long done, long total);

    /** Tells what is going on now; null when it is done. */
    default void setText(@Nullable String text) {
    }
}
