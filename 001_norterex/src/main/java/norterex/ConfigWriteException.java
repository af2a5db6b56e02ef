package norterex;

import org.jetbrains.annotations.NotNull;

/** A config file could not be written. */
public class ConfigWriteException extends ConfigException {

    /**
     * The message is required, and no cause is kept with it.
     */
    public ConfigWriteException(@NotNull String message) {
        super(message);
    }
}
