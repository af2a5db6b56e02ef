package norterex;

import org.jetbrains.annotations.NotNull;

/** Where commits are read from. */
public interface CommitSource {
    /**
     * The commits of the source are read through this reader.
     */
    @NotNull
    ConfigReader getConfig();
}
