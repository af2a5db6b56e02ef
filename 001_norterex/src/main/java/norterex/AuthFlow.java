package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

import com.sun.net.httpserver.HttpServer;

/**
 * Authorizes NorteRex at a hosting service in the system's browser (OAuth): the service sends the browser back to a server
 * on 127.0.0.1 with a code, which is exchanged for the token in the background; the token is handed on in the UI thread.
 */
final class AuthFlow {

    /** Exchanges the code that the redirect to the port brought for the token. */
    interface Exchange {
        @NotNull
        AuthResult exchange(@NotNull String code, int port) throws IOException;
    }

    @NotNull
    private final Function<Integer, String> authorizationUrl;
    @NotNull
    private final Exchange exchange;
    @NotNull
    private final Consumer<AuthResult> onToken;
    @NotNull
    private final Executor executor;
    @NotNull
    private final String service;
    @NotNull
    private final DialogResultHandler handler;

    AuthFlow(@NotNull Function<Integer, String> authorizationUrl, @NotNull Exchange exchange, @NotNull Consumer<AuthResult> onToken,
             @NotNull Executor executor, @NotNull String service, @NotNull DialogResultHandler handler) {
        this.authorizationUrl = authorizationUrl;
        this.exchange = exchange;
        this.onToken = onToken;
        this.executor = executor;
        this.service = service;
        this.handler = handler;
    }

    /** Opens the service's authorization page; the token comes once the user has allowed it there. */
    void start(@NotNull AuthMode mode) {
        final HttpServer server;
        try {
            // Port 0 lets the system pick a free port, bound to the loopback address only; the
            // same port goes into the authorization URL and into the exchange.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            ErrorReporter.report(e, true, handler);
            return;
        }
        final int port = server.getAddress().getPort();
        server.createContext("/", request -> {
            // A redirect without a query counts as not granted.
            final String query = LineSplitter.nullToEmpty(request.getRequestURI().getRawQuery());
            String code = null;
            // The last code parameter wins; its value after the five characters of "code=" is
            // URL-decoded as UTF-8.
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("code=")) {
                    code = URLDecoder.decode(parameter.substring(5), StandardCharsets.UTF_8);
                }
            }
            final byte[] page = (code != null ? "NorteRex is authorized at " + service + "; you can close this page."
                                              : "The authorization at " + service + " was not granted.").getBytes(StandardCharsets.UTF_8);
            // The page is answered before the exchange, so the browser does not wait for the
            // token.
            request.sendResponseHeaders(200, page.length);
            try (OutputStream body = request.getResponseBody()) {
                body.write(page);
            }
            final String granted = code;
            // The exchange runs on the executor, not the server's thread; the server stops
            // afterwards in every case, even when no code came, so the first redirect ends the
            // flow.
            executor.execute(() -> {
                try {
                    if (granted != null) {
                        final AuthResult result = exchange.exchange(granted, port);
                        // onToken is only ever called in the UI thread.
                        Hook.runInUi(() -> onToken.accept(result));
                    }
                } catch (IOException e) {
                    ErrorReporter.report(e, true, handler);
                } finally {
                    server.stop(0);
                }
            });
        });
        server.start();
        // The server is listening before the browser opens, so the redirect cannot arrive too
        // early.
        Browser.open(authorizationUrl.apply(port));
    }
}
