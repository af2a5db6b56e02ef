package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Told when what a review provider shows has changed. */
@FunctionalInterface
public interface ReviewListener extends Consumer<Object> {

    void notifyChanged(@NotNull Object source);

    /**
     * Lets the listener go where a Consumer is expected; each call is forwarded to notifyChanged.
     */
    @Override
    default void accept(Object source) {
        notifyChanged(source);
    }
}
