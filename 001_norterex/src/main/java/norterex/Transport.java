package norterex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The program's HTTP client (java.net.http), going through the configured proxy. */
public final class Transport implements FetchContext, RequestSender {

    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(10);
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(30);

    @NotNull
    private final HttpClient client;
    @NotNull
    private final String userAgent;

    public Transport(@NotNull ProxySettings proxySettings, @NotNull SecretProvider secretProvider) {
        this.client = createClient(proxySettings, secretProvider);
        this.userAgent = defaultUserAgent();
    }

    public Transport(@NotNull ProxySettings proxySettings, @NotNull ConnectionConfig config) {
        this.client = createClient(proxySettings, null);
        this.userAgent = config.getUserAgent();
    }

    @NotNull
    static String defaultUserAgent() {
        return AppInfo.getName() + "/" + ReleaseInfo.getInstance().getVersion();
    }

    @Override
    @NotNull
    public Reply post(@NotNull String url, @NotNull Map<String, String> form) throws IOException {
        final String body = form.entrySet().stream()
                .map(e -> LineSplitter.encode(e.getKey()) + "=" + LineSplitter.encode(LineSplitter.nullToEmpty(e.getValue())))
                .collect(Collectors.joining("&"));
        final HttpRequest request = HttpRequest.newBuilder(toUri(url))
                .timeout(REQUEST_TIMEOUT)
                .header("User-Agent", userAgent)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();
        try {
            final HttpResponse<byte[]> response = client.send(request, HttpResponse.BodyHandlers.ofByteArray());
            return new Reply(response.statusCode(), response.body());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for " + url, e);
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
            response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for " + url, e);
        }
        if (response.statusCode() == 404) {
            response.body().close();
            throw new FileNotFoundException(url.toString());
        }
        if (response.statusCode() != 200) {
            response.body().close();
            throw new IOException("HTTP " + response.statusCode() + " for " + url);
        }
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

    @NotNull
    private static HttpClient createClient(@NotNull ProxySettings proxySettings, @Nullable SecretProvider secretProvider) {
        final HttpClient.Builder builder = HttpClient.newBuilder()
                .connectTimeout(CONNECT_TIMEOUT)
                .followRedirects(HttpClient.Redirect.NORMAL);
        final String host = proxySettings.getHost();
        if (host != null) {
            builder.proxy(ProxySelector.of(new InetSocketAddress(host, proxySettings.getPort())));
            final String user = proxySettings.getUser();
            if (user != null && secretProvider != null) {
                builder.authenticator(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        if (getRequestorType() != RequestorType.PROXY) {
                            return null;
                        }
                        try {
                            final String password = secretProvider.getPassword();
                            return new PasswordAuthentication(user, LineSplitter.nullToEmpty(password).toCharArray());
                        } catch (CredentialException e) {
                            return null;
                        }
                    }
                });
            }
        }
        return builder.build();
    }
}
