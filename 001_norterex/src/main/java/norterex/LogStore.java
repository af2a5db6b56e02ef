package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where the log window keeps what it records about a repository. */
public interface LogStore {

    /** Records where the repository's ref points now (null: nowhere). */
    void record(@NotNull Path repository, @NotNull RefName ref, @Nullable ObjectId commit);
}
