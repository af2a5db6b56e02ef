package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs git in one repository and knows the repository's configuration and index. */
public interface GitContext extends CommandTask {

    @NotNull
    ConfigReader getConfig();

    /** The repository's index file, or null if it has none yet. */
    @Nullable
    Path getIndexFile();
}
