package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists the repositories of an account of a hosting service that answers XML to HTTPS requests with the account's user
 * and password (basic authentication).
 */
public abstract class AbstractHostingService implements Session {

    protected static final Logger log = LoggerFactory.getLogger("norterex.hosting");

    @NotNull
    private final HostingContext context;

    protected AbstractHostingService(@NotNull HostingContext context) {
        this.context = context;
    }

    /** The service's host name. */
    public abstract String getHost();

    public abstract RepositoryList fetchRepositories(@NotNull HostingCredentials credentials) throws IOException;

    @NotNull
    @Override
    public String getName() {
        return getHost();
    }

    @NotNull
    @Override
    public RepositoryList listRepositories(@NotNull EditableSite account) throws IOException {
        return fetchRepositories((HostingCredentials) account);
    }

    /** Asks the server for the document at the path (host and path, without scheme); a failure status is thrown. */
    @NotNull
    protected final ApiResponse fetch(@NotNull String path, @Nullable String user, @Nullable String password) throws IOException {
        // The scheme is fixed here, so every request goes over HTTPS whatever path is given.
        final String url = "https://" + path;
        // A null user or password becomes empty, e.g. user "jo" and no password give "jo:".
        final String login = LineSplitter.nullToEmpty(user) + ":" + LineSplitter.nullToEmpty(password);
        // Basic authentication is Base64 of the UTF-8 bytes of "user:password", e.g. "jo:pw" gives
        // "Basic am86cHc=".
        final FetchContext.Reply reply = context.get(url, Map.of("Accept", "application/xml",
                "Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8))));
        // Only successful answers reach the parser; any other status is thrown with its code and
        // the URL.
        if (!reply.isSuccess()) {
            throw new HttpStatusException(reply.code(), url);
        }
        return ApiResponse.parse(url, reply.body());
    }

    @NotNull
    protected static String describeResponse(@NotNull ApiResponse response) {
        return "Unexpected answer " + response;
    }
}
