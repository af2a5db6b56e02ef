package norterex;

import org.jetbrains.annotations.NotNull;

/** Flags the commit message handling remembers. */
public interface MessageSource {
    /**
     * defaultValue is what a key without a stored value gives.
     */
    boolean getBoolean(@NotNull String key, boolean defaultValue);

    void setBoolean(@NotNull String key, boolean value);
}
