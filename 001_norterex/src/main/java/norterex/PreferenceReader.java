package norterex;

import org.jetbrains.annotations.NotNull;

/** Reads the user's preferences. */
@FunctionalInterface
public interface PreferenceReader {

    /**
     * defaultValue applies when the key has no value.
     */
    boolean readBoolean(@NotNull String key, boolean defaultValue);
}
