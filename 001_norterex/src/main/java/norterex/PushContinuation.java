package norterex;

import org.jetbrains.annotations.NotNull;

/** The push that follows the force-push check, forced where the check requires it. */
@FunctionalInterface
interface PushContinuation {
    /**
     * The info tells whether the push must be forced.
     */
    void run(@NotNull ForcePushInfo info);
}
