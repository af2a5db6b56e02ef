package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Where a view registers for changes of what it shows. */
@FunctionalInterface
public interface ListenerRegistry {

    /** The listener hears the events of the types, by type. */
    void addListener(@NotNull Consumer<String> listener, @NotNull String... types);
}
