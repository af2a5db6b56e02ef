package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Work on repositories that runs in the background; what it returns then runs on the UI thread, where it
 * may ask the user through the handler.
 */
@FunctionalInterface
public interface BackgroundQuery {

    /**
     * The one logger shared by all background queries.
     */
    Logger LOGGER = LoggerFactory.getLogger("norterex.task");

    /**
     * Null when nothing is left to run on the UI thread.
     */
    @Nullable
    TrailerAction run(@NotNull EnvironmentFactory environment, @NotNull Mode mode, @NotNull CancelToken cancelToken,
                      @NotNull DialogResultHandler handler) throws GitException;
}
