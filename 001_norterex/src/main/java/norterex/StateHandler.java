package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Told when a repository is opened or closed; may override its state on opening. */
public interface StateHandler extends StateListener {

    /**
     * Null leaves the repository's own state in place.
     */
    @Nullable
    StateOverride resolveOverride(@NotNull Repository repository, boolean isLockTimeout);
}
