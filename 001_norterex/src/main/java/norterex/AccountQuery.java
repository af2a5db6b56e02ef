package norterex;

import java.security.GeneralSecurityException;
import java.util.function.Consumer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloGraphQLException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.miratra.norterex.graphql.github.SgGitHubClient;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * The GraphQL client of one GitHub account at its endpoint, with the account's token, the program's proxy and, for HTTPS,
 * the servers trusted by the system's authorities or by a fingerprint accepted before. Calls wait for the answer; failures
 * are {@link RequestException}s. GraphQL errors that come with data go to the warning consumer where one is given.
 */
final class AccountQuery {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.github.api");

    @NotNull
    final ProviderEndpoint endpoint;
    @NotNull
    final String token;
    @Nullable
    final Consumer<String> warnings;
    @NotNull
    final SgGitHubClient client;
    @NotNull
    final Transport transport;

    AccountQuery(@NotNull ProviderEndpoint endpoint, @NotNull String token, @Nullable Consumer<String> warnings, @NotNull ProxySettings proxy,
                 @NotNull ConnectionConfig config, @NotNull FingerprintStore fingerprints, @NotNull SettingsStore settings,
                 @NotNull DialogResultHandler handler) {
        this.endpoint = endpoint;
        this.token = token;
        this.warnings = warnings;
        this.transport = new Transport(proxy, config);
        SSLContext ssl = null;
        FingerprintTrustManager trust = null;
        // Only HTTPS endpoints get the fingerprint trust; otherwise the client gets no SSL context
        // and no trust manager.
        if (endpoint.getGraphQLUrl().startsWith("https:")) {
            final String server = endpoint.getGraphQLUrl().replaceFirst("^(https://[^/]+).*", "$1");
            trust = new FingerprintTrustManager(null, server + "/", true, fingerprints, handler);
            try {
                ssl = SSLContext.getInstance("TLS");
                // Null key managers and random source make the installed providers supply the
                // defaults; the only trust manager is the fingerprint one.
                ssl.init(null, new TrustManager[]{trust}, null);
            } catch (GeneralSecurityException e) {
                // An unavailable TLS implementation is a setup error rather than a failed request,
                // so it is thrown unchecked.
                throw new IllegalStateException(e);
            }
        }
        // A file in the settings directory, used only when "github.logJson" is set.
        final String jsonLog = settings.getBoolean("github.logJson", false) ? AppPaths.getSettingsDir().resolve("github-json.log").toString() : null;
        // Client messages go to the debug log; the lambda returns Unit as the Kotlin function type
        // requires.
        this.client = new SgGitHubClient(endpoint.getGraphQLUrl(), token, message -> {
            LOG.debug(message);
            return kotlin.Unit.INSTANCE;
        }, proxy.getHost(), proxy.getHost() != null ? proxy.getPort() : null, proxy.getUser(), null, jsonLog, ssl, trust, null);
    }

    /** Runs the client's call and waits for its result. */
    <T> T call(@NotNull Function2<CoroutineScope, Continuation<? super T>, Object> call) throws RequestException {
        return call(endpoint.getGraphQLUrl(), call);
    }

    /** Runs the call of a client of the GraphQL endpoint and waits for its result. */
    static <T> T call(@NotNull String graphQLUrl, @NotNull Function2<CoroutineScope, Continuation<? super T>, Object> call) throws RequestException {
        try {
            // Blocks the calling thread until the coroutine completes.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
        } catch (ApolloHttpException e) {
            final int status = e.getStatusCode();
            // 502 becomes "bad-gateway" and 401 "unauthorized"; any other status is prefixed, e.g.
            // 403 gives "http-403".
            throw new RequestException(status == 502 ? "bad-gateway" : status == 401 ? "unauthorized" : "http-" + status,
                                       "GitHub answered " + status + " (" + graphQLUrl + ")", e);
        } catch (ApolloGraphQLException e) {
            // GitHub's error type, lowercased, e.g. "NOT_FOUND" gives "not_found"; "graphql" when
            // the error has no type.
            final Object type = e.getError().getNonStandardFields() != null ? e.getError().getNonStandardFields().get("type") : null;
            throw new RequestException(type != null ? type.toString().toLowerCase() : "graphql", e.getError().getMessage(), e);
        } catch (ApolloException e) {
            throw new RequestException("network", "GitHub could not be reached at " + graphQLUrl + ": " + e.getMessage(), e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see it.
            Thread.currentThread().interrupt();
            throw new RequestException("interrupted", "Interrupted", e);
        }
    }
}
