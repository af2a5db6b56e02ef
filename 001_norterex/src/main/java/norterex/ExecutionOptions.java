package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a git command is run: for which remote, so that its credentials can be given. */
public final class ExecutionOptions {

    private static final ExecutionOptions DEFAULTS = new ExecutionOptions(null);

    @Nullable
    private final String remoteId;

    private ExecutionOptions(@Nullable String remoteId) {
        this.remoteId = remoteId;
    }

    @NotNull
    public static ExecutionOptions defaults() {
        return DEFAULTS;
    }

    @NotNull
    public static ExecutionOptions forRemote(@NotNull RemoteSpec remote) {
        return new ExecutionOptions(remote.getName());
    }

    /** The name of the remote the command talks to, or null. */
    @Nullable
    public String getRemoteId() {
        return remoteId;
    }
}
