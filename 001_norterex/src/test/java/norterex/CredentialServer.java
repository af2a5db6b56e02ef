package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

/**
 * The servers of the credential tests, on 127.0.0.1: git's http-backend behind basic authentication, and an HTTPS
 * server with a self-signed certificate made with keytool, which can ask for a client certificate.
 */
final class CredentialServer implements AutoCloseable {

    static final String PASSWORD = "changeit";

    private final HttpServer server;
    /** The subjects of the client certificates presented. */
    final List<String> clients = new CopyOnWriteArrayList<>();

    private CredentialServer(HttpServer server) {
        this.server = server;
    }

    /** Serves the repositories below the root to the user with the password. */
    static CredentialServer git(Path root, String user, String password) throws IOException {
        // Port 0 lets the system pick a free port; url() reads back the one chosen.
        final CredentialServer served = new CredentialServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        // Only this exact header passes. Anything else, including no header, gets a 401 with a
        // Basic challenge, which makes git ask for credentials.
        final String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        served.server.createContext("/", exchange -> {
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"git\"");
                // -1 sends the response with no body.
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            runBackend(exchange, root, user);
        });
        served.server.start();
        return served;
    }

    /** Answers "ok" over HTTPS with the certificate of {@code server.p12}; asks for a client certificate if one is to be trusted. */
    static CredentialServer https(Path serverKeys, X509Certificate trustedClient) throws Exception {
        final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(load(serverKeys), PASSWORD.toCharArray());
        final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        final KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        if (trustedClient != null) {
            trusted.setCertificateEntry("client", trustedClient);
        }
        trust.init(trusted);
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        final HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context) {
            @Override
            public void configure(HttpsParameters params) {
                final SSLParameters parameters = context.getDefaultSSLParameters();
                // A client certificate is demanded only when one is to be trusted; otherwise the
                // handshake goes ahead without one.
                parameters.setNeedClientAuth(trustedClient != null);
                params.setSSLParameters(parameters);
            }
        });
        final CredentialServer served = new CredentialServer(https);
        https.createContext("/", exchange -> {
            try {
                // The first certificate of the peer chain is the client's own; the exception means
                // none was presented.
                served.clients.add(((X509Certificate) ((HttpsExchange) exchange).getSSLSession().getPeerCertificates()[0]).getSubjectX500Principal().getName());
            } catch (SSLPeerUnverifiedException e) {
                // no client certificate
            }
            final byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        https.start();
        return served;
    }

    /** A new self-signed key pair of the subject for 127.0.0.1, in a PKCS12 file made with keytool. */
    static Path keyPair(Path dir, String name) throws Exception {
        final Path file = dir.resolve(name + ".p12");
        final Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore",
                file.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + name, "-ext", "san=ip:127.0.0.1").redirectErrorStream(true).start();
        // Output is read before waiting so keytool cannot stall on a full pipe, and it is kept for
        // the error message.
        final String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + output);
        }
        return file;
    }

    static KeyStore load(Path file) throws Exception {
        final KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    static X509Certificate certificate(Path file) throws Exception {
        final KeyStore store = load(file);
        // keyPair writes one alias per file, so the first alias holds the certificate.
        return (X509Certificate) store.getCertificate(store.aliases().nextElement());
    }

    String url(String scheme) {
        return scheme + "://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs git http-backend as a CGI program for the request. */
    private static void runBackend(HttpExchange exchange, Path root, String user) throws IOException {
        // The whole body is read first because its length has to be in CONTENT_LENGTH before the
        // backend starts.
        final byte[] body = exchange.getRequestBody().readAllBytes();
        final ProcessBuilder builder = new ProcessBuilder("git", "http-backend").redirectError(ProcessBuilder.Redirect.DISCARD);
        final Map<String, String> env = builder.environment();
        env.put("GIT_PROJECT_ROOT", root.toString());
        // Lets http-backend serve every repository under the root without a per-repository export
        // marker.
        env.put("GIT_HTTP_EXPORT_ALL", "1");
        env.put("PATH_INFO", exchange.getRequestURI().getPath());
        env.put("QUERY_STRING", exchange.getRequestURI().getRawQuery() != null ? exchange.getRequestURI().getRawQuery() : "");
        env.put("REQUEST_METHOD", exchange.getRequestMethod());
        env.put("CONTENT_LENGTH", String.valueOf(body.length));
        env.put("REMOTE_USER", user);
        env.put("REMOTE_ADDR", "127.0.0.1");
        final String type = exchange.getRequestHeaders().getFirst("Content-Type");
        env.put("CONTENT_TYPE", type != null ? type : "");
        final String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null) {
            env.put("HTTP_CONTENT_ENCODING", encoding);
        }
        // Passing the Git-Protocol header on lets the client and backend agree on a protocol
        // version.
        final String protocol = exchange.getRequestHeaders().getFirst("Git-Protocol");
        if (protocol != null) {
            env.put("GIT_PROTOCOL", protocol);
        }
        final Process backend = builder.start();
        backend.getOutputStream().write(body);
        // Closing the backend's input marks the end of the request body.
        backend.getOutputStream().close();
        final byte[] output = backend.getInputStream().readAllBytes();
        // ISO-8859-1 maps each byte to one char, so the index of the blank line in the text is
        // also its byte offset in the output.
        final String text = new String(output, StandardCharsets.ISO_8859_1);
        final int headerEnd = text.indexOf("\r\n\r\n");
        int status = 200;
        // With no blank line, headerEnd is -1: no headers are parsed and the whole output becomes
        // the body.
        for (String line : text.substring(0, Math.max(0, headerEnd)).split("\r\n")) {
            final int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).equalsIgnoreCase("Status")) {
                // A CGI header such as "Status: 404 Not Found" becomes the HTTP status 404 and is
                // not copied as a header.
                status = Integer.parseInt(line.substring(colon + 1).trim().split(" ")[0]);
            } else if (colon > 0) {
                exchange.getResponseHeaders().add(line.substring(0, colon), line.substring(colon + 1).trim());
            }
        }
        final int start = headerEnd < 0 ? 0 : headerEnd + 4;
        // -1 means no body. Otherwise the body is the output after the blank line, e.g. 154 bytes
        // of output with the blank line at 50 leaves 100.
        exchange.sendResponseHeaders(status, output.length - start == 0 ? -1 : output.length - start);
        exchange.getResponseBody().write(output, start, output.length - start);
        exchange.close();
    }
}
