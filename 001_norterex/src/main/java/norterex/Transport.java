package norterex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The program's HTTP client (java.net.http), going through the configured proxy. */
public final class Transport implements FetchContext, RequestSender, HostingContext {

    /**
     * Set once on every client built here, both the common one and the per-server ones.
     */
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(10);
    /**
     * Applies to every request except open(), which takes its timeout from the caller.
     */
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(30);

    @NotNull
    private final HttpClient client;
    @NotNull
    private final String userAgent;
    @NotNull
    private final ProxySettings proxySettings;
    @Nullable
    private final ConnectionConfig config;
    /** The clients of HTTPS servers, by scheme and authority, when their trust is configured. */
    private final Map<String, HttpClient> secureClients = new HashMap<>();

    public Transport(@NotNull ProxySettings proxySettings, @NotNull SecretProvider secretProvider) {
        // With a secret provider, proxy credentials can be answered; with no connection config,
        // every request uses this one client.
        this.client = createClient(proxySettings, secretProvider, null);
        this.userAgent = defaultUserAgent();
        this.proxySettings = proxySettings;
        this.config = null;
    }

    public Transport(@NotNull ProxySettings proxySettings, @NotNull ConnectionConfig config) {
        // No secret provider here, so neither this client nor the per-server ones answer proxy
        // challenges.
        this.client = createClient(proxySettings, null, null);
        this.userAgent = config.getUserAgent();
        this.proxySettings = proxySettings;
        this.config = config;
    }

    @NotNull
    static String defaultUserAgent() {
        return AppInfo.getName() + "/" + ReleaseInfo.getInstance().getVersion();
    }

    @Override
    @NotNull
    public Reply post(@NotNull String url, @NotNull Map<String, String> form) throws IOException {
        // Null values are sent as empty; keys and values are encoded and joined with "&" in the
        // map's iteration order.
        final String body = form.entrySet().stream()
                .map(e -> LineSplitter.encode(e.getKey()) + "=" + LineSplitter.encode(LineSplitter.nullToEmpty(e.getValue())))
                .collect(Collectors.joining("&"));
        final HttpRequest request = HttpRequest.newBuilder(toUri(url))
                .timeout(REQUEST_TIMEOUT)
                .header("User-Agent", userAgent)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();
        return send(request);
    }

    @Override
    @NotNull
    public Reply get(@NotNull String url, @NotNull Map<String, String> headers) throws IOException {
        final HttpRequest.Builder request = HttpRequest.newBuilder(toUri(url))
                .timeout(REQUEST_TIMEOUT)
                .header("User-Agent", userAgent)
                .GET();
        // The caller's headers are added after User-Agent; header() adds a value, so a caller's
        // User-Agent becomes a second value.
        headers.forEach(request::header);
        return send(request.build());
    }

    /** Sends a request of the method with the headers and, unless null, the form as its body ({@code application/x-www-form-urlencoded}). */
    @NotNull
    public Reply send(@NotNull String method, @NotNull String url, @NotNull Map<String, String> headers, @Nullable Map<String, String> form)
            throws IOException {
        final HttpRequest.Builder request = HttpRequest.newBuilder(toUri(url)).timeout(REQUEST_TIMEOUT).header("User-Agent", userAgent);
        headers.forEach(request::header);
        if (form == null) {
            request.method(method, HttpRequest.BodyPublishers.noBody());
        } else {
            request.header("Content-Type", "application/x-www-form-urlencoded").method(method, HttpRequest.BodyPublishers.ofString(
                    form.entrySet().stream().map(e -> LineSplitter.encode(e.getKey()) + "=" + LineSplitter.encode(e.getValue())).collect(Collectors.joining("&"))));
        }
        return send(request.build());
    }

    /** Sends the request with the method, the headers and the JSON body (none if null); any status is answered. */
    @NotNull
    public Reply send(@NotNull String method, @NotNull String url, @NotNull Map<String, String> headers, @Nullable String json) throws IOException {
        final HttpRequest.Builder request = HttpRequest.newBuilder(toUri(url))
                .timeout(REQUEST_TIMEOUT)
                .header("User-Agent", userAgent)
                .method(method, json != null ? HttpRequest.BodyPublishers.ofString(json) : HttpRequest.BodyPublishers.noBody());
        if (json != null) {
            request.header("Content-Type", "application/json");
        }
        // Caller headers come after Content-Type, so a caller's Content-Type adds a value rather
        // than replacing it.
        headers.forEach(request::header);
        return send(request.build());
    }

    @NotNull
    private Reply send(@NotNull HttpRequest request) throws IOException {
        try {
            // The whole body is read into memory, and any status, including errors, is returned
            // rather than thrown.
            final HttpResponse<byte[]> response = clientFor(request.uri()).send(request, HttpResponse.BodyHandlers.ofByteArray());
            return new Reply(response.statusCode(), response.body());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see it, then reports the
            // interruption as an IOException.
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for " + request.uri(), e);
        }
    }

    @Override
    @NotNull
    public InputStream open(@NotNull URL url, @NotNull Timeouts timeouts) throws IOException {
        final HttpRequest request;
        try {
            request = HttpRequest.newBuilder(url.toURI())
                    .timeout(Duration.ofMillis(timeouts.connectMillis() + timeouts.readMillis()))
                    .header("User-Agent", userAgent)
                    .GET()
                    .build();
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IOException("Invalid URL: " + url, e);
        }
        final HttpResponse<InputStream> response;
        try {
            response = clientFor(request.uri()).send(request, HttpResponse.BodyHandlers.ofInputStream());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for " + url, e);
        }
        // Like URLConnection, a 404 becomes FileNotFoundException; the body is closed first so the
        // connection is released.
        if (response.statusCode() == 404) {
            response.body().close();
            throw new FileNotFoundException(url.toString());
        }
        if (response.statusCode() != 200) {
            response.body().close();
            throw new IOException("HTTP " + response.statusCode() + " for " + url);
        }
        // The caller owns the stream and must close it.
        return response.body();
    }

    @NotNull
    private static URI toUri(@NotNull String url) throws IOException {
        try {
            return URI.create(url);
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid URL: " + url, e);
        }
    }

    /**
     * The client for the URL: for HTTPS with configured trust one per server, trusting it as configured (system authorities
     * and fingerprints, or the server's stored fingerprint and client certificate); else the common one.
     */
    @NotNull
    private synchronized HttpClient clientFor(@NotNull URI uri) throws IOException {
        // The && binds first: the common client is used without config, for non-HTTPS URLs, or
        // when neither fingerprints nor a server are set.
        if (config == null || !"https".equalsIgnoreCase(uri.getScheme()) || config.fingerprints == null && config.server == null) {
            return client;
        }
        final String server = "https://" + uri.getRawAuthority();
        HttpClient secure = secureClients.get(server);
        if (secure == null) {
            // One cancel handler is shared by the key and trust managers of this client.
            final CancelHandler cancelled = new CancelHandler();
            try {
                final SSLContext context = SSLContext.getInstance("TLS");
                if (config.server != null) {
                    // Wrapped because the HTTP client connects through SSLEngine, where the base
                    // X509ExtendedKeyManager picks no alias.
                    context.init(new KeyManager[]{new EngineKeyManager(new ClientCertificateKeyManager(config.server, cancelled))},
                                 new TrustManager[]{new ServerCertificateTrustManager(config.server, cancelled)}, null);
                } else {
                    context.init(null, new TrustManager[]{new FingerprintTrustManager(null, server + "/", true, config.fingerprints, config.handler)}, null);
                }
                secure = createClient(proxySettings, null, context);
            } catch (GeneralSecurityException e) {
                throw new IOException("Could not set up TLS for " + server, e);
            }
            // Cached only after TLS was set up; a failure is retried on the next request, and
            // cached clients are never dropped.
            secureClients.put(server, secure);
        }
        return secure;
    }

    @NotNull
    private static HttpClient createClient(@NotNull ProxySettings proxySettings, @Nullable SecretProvider secretProvider, @Nullable SSLContext sslContext) {
        final HttpClient.Builder builder = HttpClient.newBuilder()
                .connectTimeout(CONNECT_TIMEOUT)
                .followRedirects(HttpClient.Redirect.NORMAL);
        if (sslContext != null) {
            builder.sslContext(sslContext);
        }
        final String host = proxySettings.getHost();
        if (host != null) {
            // Every request goes through the proxy when a host is set, on the common and the
            // per-server clients alike.
            builder.proxy(ProxySelector.of(new InetSocketAddress(host, proxySettings.getPort())));
            final String user = proxySettings.getUser();
            if (user != null && secretProvider != null) {
                builder.authenticator(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // Only proxy challenges are answered; a server's own authentication
                        // request gets nothing from here.
                        if (getRequestorType() != RequestorType.PROXY) {
                            return null;
                        }
                        try {
                            final String password = secretProvider.getPassword();
                            // The password is read again on each challenge; a null password is
                            // sent as empty.
                            return new PasswordAuthentication(user, LineSplitter.nullToEmpty(password).toCharArray());
                        } catch (CredentialException e) {
                            // Returning null gives no credentials, so the proxy's refusal comes
                            // back as the response.
                            return null;
                        }
                    }
                });
            }
        }
        return builder.build();
    }

    /** Lets a key manager choose the client certificate for the engine connections of the HTTP client, as for sockets. */
    private static final class EngineKeyManager extends X509ExtendedKeyManager {

        @NotNull
        private final X509KeyManager keys;

        EngineKeyManager(@NotNull X509KeyManager keys) {
            this.keys = keys;
        }

        @Override
        public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) {
            // The engine is not handed on; the wrapped manager gets a null socket.
            return keys.chooseClientAlias(keyTypes, issuers, null);
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return keys.getClientAliases(keyType, issuers);
        }

        @Override
        public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
            return keys.chooseClientAlias(keyTypes, issuers, socket);
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return keys.getServerAliases(keyType, issuers);
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return keys.chooseServerAlias(keyType, issuers, socket);
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return keys.getCertificateChain(alias);
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return keys.getPrivateKey(alias);
        }
    }
}
