package norterex;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The fields a log filter can match (author, message, file, ...), each on or off. */
public interface FieldRegistry {

    /** Adds a field, on or off by default; a persistent field keeps its state for the next time. */
    void register(@NotNull String name, boolean enabledByDefault, boolean persistent);

    /** Each field with its state ("true" or "false"). */
    @NotNull
    Map<String, String> getValues();

    /** The fields that are on. */
    @NotNull
    Set<String> getNames();
}
