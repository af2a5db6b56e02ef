package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a git command is run: for which remote or URL, so that its credentials can be given. */
public final class ExecutionOptions {

    /**
     * Shared by every caller of defaults(); the fields are final, so sharing it is harmless.
     */
    private static final ExecutionOptions DEFAULTS = new ExecutionOptions(null, null);

    @Nullable
    private final String remoteId;
    @Nullable
    private final ApiUrl url;

    private ExecutionOptions(@Nullable String remoteId, @Nullable ApiUrl url) {
        this.remoteId = remoteId;
        this.url = url;
    }

    @NotNull
    public static ExecutionOptions defaults() {
        return DEFAULTS;
    }

    @NotNull
    public static ExecutionOptions forRemote(@NotNull RemoteSpec remote) {
        // Only the remote's name is kept, with no URL.
        return new ExecutionOptions(remote.getName(), null);
    }

    /** For a command that talks to the repository at the URL. */
    @NotNull
    public static ExecutionOptions forUrl(@NotNull ApiUrl url) {
        return new ExecutionOptions(null, url);
    }

    @NotNull
    public static ExecutionOptions forUrl(@NotNull String url) {
        // What happens with an unparsable string is up to ApiUrl.parse.
        return forUrl(ApiUrl.parse(url));
    }

    /** For a command on the remote that is reached through the URL. */
    @NotNull
    public static ExecutionOptions forRemote(@NotNull RemoteSpec remote, @NotNull ApiUrl url) {
        // Both the name and the URL are set, unlike the other factories.
        return new ExecutionOptions(remote.getName(), url);
    }

    /** The name of the remote the command talks to, or null. */
    @Nullable
    public String getRemoteId() {
        return remoteId;
    }

    /** The URL of the repository the command talks to, or null. */
    @Nullable
    public ApiUrl getUrl() {
        return url;
    }
}
