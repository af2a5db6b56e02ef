package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the vendor's licence server, which cannot be had here. It ALWAYS REFUSES: it grants no evaluation,
 * renews no licence and activates nothing. It answers only the endpoints NorteRex's LicenseServer and ActivationRequest
 * call under the URL of the preference {@code licenseServerUrl} ({@code POST /evaluation}, {@code /refresh},
 * {@code /activation}) with HTTP 403 and a short text; anything else gets 404 (405 for other methods).
 * Start: {@code java -cp stubs/target/classes stubs.LicenseServerStub <port>}, then run NorteRex with
 * {@code -DlicenseServerUrl=http://127.0.0.1:<port>}; from tests: {@code LicenseServerStub.start(0)}.
 */
public final class LicenseServerStub {

    static final String REFUSAL = "This license server grants no licenses.";

    private final HttpServer server;

    private LicenseServerStub(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0: a free one). */
    public static LicenseServerStub start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String endpoint : new String[]{"/evaluation", "/refresh", "/activation"}) {
            server.createContext(endpoint, LicenseServerStub::refuse);
        }
        server.createContext("/", exchange -> answer(exchange, 404, "Not found."));
        server.start();
        return new LicenseServerStub(server);
    }

    /** The URL to set as NorteRex's {@code licenseServerUrl}. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java stubs.LicenseServerStub <port>");
            System.exit(2);
        }
        final LicenseServerStub stub = start(Integer.parseInt(args[0]));
        System.out.println("License server stand-in (always refuses) at " + stub.getUrl());
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "Only POST.");
            return;
        }
        try (InputStream in = exchange.getRequestBody()) {
            // The body is read and dropped without being parsed, so every POST gets the same 403
            // refusal whatever it asks for, where the vendor's server grants evaluations and
            // licences.
            in.readAllBytes();
        }
        answer(exchange, 403, REFUSAL);
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        final byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
