package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The common part of the stand-ins for the hosting services whose repositories NorteRex lists (Assembla, Beanstalk,
 * Codebase, Unfuddle), which cannot be had here. NorteRex asks them at their real host names over HTTPS, so a stand-in
 * answers as an HTTP proxy on 127.0.0.1: a CONNECT request opens a tunnel to its HTTPS server (com.sun.net.httpserver),
 * whose self-signed certificate for the service's host names is made with keytool at the start. NorteRex reaches it
 * through its proxy preferences ({@code proxy.host=127.0.0.1}, {@code proxy.port=<port>}) and trusts the certificate
 * through its fingerprint store. Each request must carry the account's user and password (basic authentication).
 */
public abstract class HostingServiceStub {

    private static final String KEY_PASSWORD = "changeit";

    private final ServerSocket proxy;
    private final HttpsServer server;
    private final X509Certificate certificate;
    private final String user;
    private final String password;

    /** Starts the proxy at the port (0: a free one) for the account of the user with the password. */
    protected HostingServiceStub(int port, String user, String password, String... hostNames) throws IOException {
        this.user = user;
        this.password = password;
        try {
            final Path dir = Files.createTempDirectory("hosting-stub");
            final Path keys = dir.resolve("server.p12");
            final Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", KEY_PASSWORD, "-alias", "server", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "2", "-dname", "CN=" + hostNames[0],
                    "-ext", "san=" + Stream.of(hostNames).map(name -> "dns:" + name).collect(Collectors.joining(",")))
                    .redirectErrorStream(true).start();
            final String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            final KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keys)) {
                store.load(in, KEY_PASSWORD.toCharArray());
            }
            Files.delete(keys);
            Files.delete(dir);
            certificate = (X509Certificate) store.getCertificate("server");
            final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, KEY_PASSWORD.toCharArray());
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Could not make the certificate: " + e.getMessage(), e);
        }
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        final Thread acceptor = new Thread(this::acceptConnections, getClass().getSimpleName());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The XML document at the path of the host, or null if there is none (404). */
    protected abstract String answer(String host, String path);

    /** The port to set as NorteRex's {@code proxy.port}. */
    public int getProxyPort() {
        return proxy.getLocalPort();
    }

    /** The certificate the stand-in presents for the service's hosts. */
    public X509Certificate getCertificate() {
        return certificate;
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /** Escapes the text for XML content. */
    protected static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    protected void handle(HttpExchange exchange) throws IOException {
        final String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        final String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":443$", "");
        final boolean authorized = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
        final String document = authorized ? answer(host, exchange.getRequestURI().getPath()) : null;
        if (document == null) {
            // This 401 carries no WWW-Authenticate challenge, which HTTP requires, so a client
            // that sends credentials only after a challenge never gets in.
            exchange.sendResponseHeaders(authorized ? 404 : 401, -1);
            exchange.close();
            return;
        }
        final byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + document).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void acceptConnections() {
        while (!proxy.isClosed()) {
            try {
                final Socket client = proxy.accept();
                final Thread tunnel = new Thread(() -> tunnel(client), "tunnel");
                tunnel.setDaemon(true);
                tunnel.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a CONNECT request by relaying the connection to the HTTPS server; anything else is refused. */
    private void tunnel(Socket client) {
        try (client) {
            final InputStream in = client.getInputStream();
            final StringBuilder head = new StringBuilder();
            int c;
            while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0) {
                head.append((char) c);
            }
            final OutputStream out = client.getOutputStream();
            // Plain requests through the proxy get 405, where an HTTP proxy would forward them.
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // Every CONNECT is tunnelled to the one HTTPS server, whatever host and port it names.
            // Only the Host header tells the services apart.
            try (Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                final Thread back = new Thread(() -> relay(target, client), "tunnel back");
                back.setDaemon(true);
                back.start();
                relay(client, target);
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // the connection ends
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }
}
