package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A list of values stored under one key of a {@link ConfigNode}. */
public final class ConfigArray {

    @NotNull
    final List<?> values;

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show through.
     */
    ConfigArray(@NotNull List<?> values) {
        this.values = values;
    }
}
