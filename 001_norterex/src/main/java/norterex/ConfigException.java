package norterex;

import org.jetbrains.annotations.NotNull;

/** A config file could not be read or holds a bad value. */
public class ConfigException extends GitException {

    /**
     * Only a message is kept, and the text of a read failure's cause is folded into it.
     */
    public ConfigException(@NotNull String message) {
        super(message);
    }
}
