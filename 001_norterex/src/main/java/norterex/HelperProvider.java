package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Answers the credential requests of one git run: from a hosting account first ({@link CredentialsGenerator}), else
 * the server's stored password, else asking the user (through the dialog handler, if there is one). Credentials that
 * the server refused are forgotten: the account's choice is reset and a stored password removed.
 */
public final class HelperProvider {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.transport.helper");

    @NotNull
    private final String id;
    @Nullable
    private final ApiUrl url;
    @NotNull
    private final ExecutionContext executionContext;
    @NotNull
    private final CredentialsGenerator generator;
    @Nullable
    private final DialogResultHandler handler;
    @Nullable
    private ApiUrl requested;
    @Nullable
    private GeneratedCredentials generated;
    @Nullable
    private String storedServer;
    private boolean refused;

    public HelperProvider(@NotNull String id, @Nullable ApiUrl url, @NotNull ExecutionContext executionContext, @NotNull CredentialsGenerator generator,
                          @NotNull HelperRegistry states, @Nullable DialogResultHandler handler) {
        this.id = id;
        this.url = url;
        this.executionContext = executionContext;
        this.generator = generator;
        this.handler = handler;
    }

    /** The answer to a request of the helper program. */
    @NotNull
    synchronized Map<String, String> answer(@NotNull String action, @NotNull Map<String, String> request) {
        // Insertion order is kept, so the lines are written in the order they are put.
        final Map<String, String> answer = new LinkedHashMap<>();
        switch (action) {
            case "get" -> {
                final Credentials credentials = get(request);
                if (credentials == null) {
                    // quit=1 tells git not to consult further helpers or prompt, so the run gives
                    // up on credentials.
                    answer.put("quit", "1");
                } else {
                    // The credentials' user name wins over the one git sent; with neither, no
                    // username line is written.
                    final String user = credentials.getUserName() != null ? credentials.getUserName() : request.get("username");
                    if (user != null) {
                        answer.put("username", user);
                    }
                    answer.put("password", credentials.getPassword());
                }
            }
            case "askpass" -> {
                final String prompt = LineSplitter.nullToEmpty(request.get("prompt"));
                // An askpass request carries only the prompt, so the target comes from the url
                // given at construction.
                final Credentials credentials = get(Map.of());
                if (credentials != null) {
                    // A prompt starting with "Username" gets the user name (empty if none), any
                    // other the password; without credentials no answer line is written.
                    answer.put("answer", prompt.startsWith("Username") ? LineSplitter.nullToEmpty(credentials.getUserName()) : credentials.getPassword());
                }
            }
            case "store" -> {
                if (generated != null && requested != null) {
                    // git reports the credentials worked; only generated credentials are marked
                    // saved.
                    generated.setSaved(requested, true);
                }
            }
            case "erase" -> refuse();
            default -> LOG.warn("Unknown credential action '" + action + "' of run " + id);
        }
        return answer;
    }

    /** Called when the run ended; refused credentials are forgotten. */
    public synchronized void finish(boolean success) {
        // refuse acts at most once, so an erase followed by a failed finish doesn't repeat it.
        if (!success) {
            refuse();
        }
    }

    @Nullable
    private Credentials get(@NotNull Map<String, String> request) {
        // The url given at construction wins over the protocol, host and path git sent; missing
        // values default to https and empty.
        final ApiUrl target = url != null ? url : ApiUrl.parse(request.getOrDefault("protocol", "https") + "://" + request.getOrDefault("host", "")
                                                               + "/" + request.getOrDefault("path", ""));
        // Remembered so that store and erase mark the generated credentials of this very target.
        requested = target;
        try {
            generated = generator.generateCredentials(target);
        } catch (MissingCredentialException e) {
            // A missing credential ends the request with no answer, without falling back to a
            // stored password.
            return null;
        }
        if (generated != null) {
            // Null means the account has nothing for the target, so the stored password is tried
            // next.
            return generated;
        }
        final String server = DevOpsAuthSource.serverKeyFor(target.getScheme() + "://" + target.getHost(true));
        final DevOpsAuthenticator authenticator = new DevOpsAuthenticator(server, LineSplitter.nullToEmpty(target.getHost()),
                (entry, prompter, window, dialogs) -> dialogs.createPasswordDialog(entry.getUrl(), server, entry, prompter, window),
                executionContext.getCredentialStore(), handler);
        if (!authenticator.canAuthenticate()) {
            return null;
        }
        try {
            final Credentials credentials = authenticator.getCredentials();
            // Set only once credentials were returned, so refuse removes a stored password only if
            // it was handed out.
            storedServer = server;
            return credentials;
        } catch (CancelledException e) {
            // Cancelling answers nothing, as when no credentials are found.
            return null;
        }
    }

    private void refuse() {
        if (refused) {
            return;
        }
        refused = true;
        if (generated != null && requested != null) {
            generated.setSaved(requested, false);
        }
        if (storedServer != null) {
            final PasswordEntry entry = executionContext.getCredentialStore().findPassword(storedServer);
            if (entry != null) {
                LOG.info("Removing the refused password of " + storedServer);
                // Removes the refused password from the store.
                entry.getPassword().remove(null, () -> { });
            }
        }
    }
}
