package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the modifiable lists that sorted results are collected into.
 */
public class ListFactory {
    @NotNull
    public <T> List<T> create(@NotNull Collection<? extends T> items) {
        // A new ArrayList each call, so callers may sort or change it freely.
        return new ArrayList<>(items);
    }
}
