package norterex;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The vendor's licence server (preference {@code licenseServerUrl}): {@code POST <url>/evaluation} grants an evaluation file,
 * {@code POST <url>/refresh} renews a licence file, {@code POST <url>/activation} activates one. Requests run on the
 * server's own thread; results are handed to the callback executor.
 */
public final class LicenseServer {

    private static final Logger LOG = LoggerFactory.getLogger("sc.license.server");

    @NotNull
    private final String url;
    @NotNull
    private final LicenseStorage storage;
    @NotNull
    private final LicenseSession session;
    @NotNull
    private final Executor callbackExecutor;
    @NotNull
    private final FetchContext transport;
    /**
     * A single thread runs requests one at a time, in order. Being a daemon, it does not keep the
     * program from exiting.
     */
    @NotNull
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "norterex-license-server");
        thread.setDaemon(true);
        return thread;
    });

    public LicenseServer(@NotNull String url, @NotNull LicenseStorage storage, @NotNull LicenseSession session,
                         @NotNull ProxySettings proxySettings, @NotNull Executor callbackExecutor, @NotNull SecretProvider secretProvider) {
        // The trailing slash is dropped so paths append cleanly. For example, "x/" with "/refresh"
        // would otherwise give "x//refresh".
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        this.storage = storage;
        this.session = session;
        this.callbackExecutor = callbackExecutor;
        this.transport = new Transport(proxySettings, secretProvider);
    }

    @NotNull
    public static String getDefaultUrl(@NotNull String productName) {
        return "https://license.vendor.example/" + productName.toLowerCase(Locale.ROOT);
    }

    /** The server the program uses: preference {@code licenseServerUrl}, else the default. */
    @NotNull
    static String getConfiguredUrl() {
        final String url = Preferences.getString("licenseServerUrl", getDefaultUrl(AppInfo.getName()));
        // The same trailing-slash rule as the constructor.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The thread licence requests run on. */
    @NotNull
    public Executor getExecutor() {
        return executor;
    }

    @NotNull
    public LicensePlan createPlan(@Nullable LicenseFile licenseFile) {
        // An evaluation is offered only when there is no licence file. That file, when present, is
        // the one to renew.
        return new LicensePlan(url + "/purchase", licenseFile == null, licenseFile);
    }

    /** Asks for a renewed licence file; the callback gets it only if the server gives one. */
    public void refresh(@NotNull Consumer<LicenseFile> callback, @NotNull LicenseFile licenseFile) {
        executor.execute(() -> {
            final Map<String, String> form = new LinkedHashMap<>();
            form.put("license", storage.toText(licenseFile));
            form.put("session", session.getId());
            try {
                final FetchContext.Reply reply = transport.post(url + "/refresh", form);
                // A refusal is only logged; the callback is never called for it.
                if (!reply.isSuccess()) {
                    LOG.warn("License refresh refused (" + reply.code() + "): " + reply.text());
                    return;
                }
                // A reply that is not a licence file also ends in a log line, not a callback.
                final LicenseFile renewed = LicenseFile.parse(reply.body());
                // The callback runs on the callback executor, not on the server thread.
                callbackExecutor.execute(() -> callback.accept(renewed));
            } catch (IOException | LicenseFormatException e) {
                LOG.warn("License refresh failed: " + e.getMessage());
            }
        });
    }

    /** Applies for an evaluation; the handler gets the evaluation file or the server's refusal. */
    public void apply(@NotNull EvaluationParser parser, @NotNull LicenseApplication application, @NotNull ResultHandler handler) {
        executor.execute(() -> {
            final Map<String, String> form = parser.createRequest(application);
            // Added after the parser's fields, so a parser field named "session" is overwritten.
            form.put("session", session.getId());
            try {
                final FetchContext.Reply reply = transport.post(url + "/evaluation", form);
                if (!reply.isSuccess()) {
                    final String text = reply.text();
                    // An empty reply body falls back to the HTTP status code as the detail.
                    callbackExecutor.execute(() -> handler.onFailure("The license server refused the evaluation.",
                            text.isEmpty() ? "HTTP status " + reply.code() : text));
                    return;
                }
                final EvaluationLicense evaluation = parser.parse(reply.body());
                callbackExecutor.execute(() -> handler.onSuccess(evaluation));
            } catch (IOException e) {
                callbackExecutor.execute(() -> handler.onFailure("Failed to connect to the license server.", e.toString()));
            } catch (LicenseRequestException e) {
                // valueOf because the exception's message may be null.
                callbackExecutor.execute(() -> handler.onFailure("The evaluation file is not valid.", String.valueOf(e.getMessage())));
            }
        });
    }
}
