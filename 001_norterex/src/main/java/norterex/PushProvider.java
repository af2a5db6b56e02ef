package norterex;

import org.jetbrains.annotations.Nullable;

/** Supplies the push that follows a commit. */
public interface PushProvider {
    /** The pusher, or null where there is nothing to push to. */
    @Nullable
    Pusher createPusher();
}
