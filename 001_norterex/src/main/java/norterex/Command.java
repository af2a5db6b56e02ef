package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A command queued on a repository; its kinds tell which other commands it excludes. */
public interface Command {

    /**
     * A raw set; its elements are the kinds compared with other queued commands.
     */
    @NotNull
    Set getCommandKinds();

    /** Runs the command; returns what is left to do in the window afterwards, or null. */
    @Nullable
    TrailerAction execute(@NotNull RepositoryContext repository, @NotNull Console console, @NotNull Output output, @NotNull Mode mode,
                          @NotNull CancelToken cancelToken);
}
