package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Gravatar server (www.gravatar.com), which cannot be had here. {@code GET /avatar/<md5>.jpg?s=<size>&d=404}
 * answers with a PNG of size×size pixels in the colour registered for the e-mail whose lower-cased MD5 hash is {@code <md5>}
 * (in-memory), and with 404 for unknown hashes. NorteRex reaches it through its preference {@code avatar.serverUrl}
 * set to {@code http://127.0.0.1:<port>/avatar/{0}.jpg?s={1}&d=404}.
 * Start: {@code java -cp stubs/target/classes stubs.GravatarStub <port> [e-mail...]}; from tests: {@code GravatarStub.start(0)}.
 */
public final class GravatarStub {

    /**
     * Only 32-digit MD5 hashes are matched; Gravatar also takes 64-digit SHA-256 hashes.
     */
    private static final Pattern AVATAR = Pattern.compile("/avatar/([0-9a-f]{32})(\\.(jpg|png))?");

    private final HttpServer server;
    private final Map<String, Color> colorsByHash = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    private GravatarStub(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0: a free one). */
    public static GravatarStub start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final GravatarStub stub = new GravatarStub(server);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    /** Gives the e-mail address an avatar of one colour. */
    public void addAvatar(String email, Color color) {
        colorsByHash.put(md5(email.toLowerCase(Locale.US)), color);
    }

    /** The pattern to set as NorteRex's {@code avatar.serverUrl}. */
    public String getUrlPattern() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar/{0}.jpg?s={1}&d=404";
    }

    /** How many avatar requests were answered (found or not). */
    public int getRequestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs.GravatarStub <port> [e-mail...]");
            System.exit(2);
        }
        final GravatarStub stub = start(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            stub.addAvatar(args[i], Color.getHSBColor(i / 7f, 0.6f, 0.8f));
        }
        System.out.println("Gravatar stand-in at avatar.serverUrl=" + stub.getUrlPattern());
    }

    private void handle(HttpExchange exchange) throws IOException {
        final Matcher matcher = AVATAR.matcher(exchange.getRequestURI().getPath());
        if (!"GET".equals(exchange.getRequestMethod()) || !matcher.matches()) {
            answer(exchange, 404, null);
            return;
        }
        requests.incrementAndGet();
        final Color color = colorsByHash.get(matcher.group(1));
        // Unknown hashes always get 404 here, whatever d says. Gravatar sends a default image
        // unless d=404 is asked for.
        if (color == null) {
            answer(exchange, 404, null);
            return;
        }
        answer(exchange, 200, png(color, size(exchange.getRequestURI().getRawQuery())));
    }

    private static int size(String query) {
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.matches("(s|size)=\\d{1,4}")) {
                    return Math.max(1, Math.min(2048, Integer.parseInt(param.substring(param.indexOf('=') + 1))));
                }
            }
        }
        return 80;
    }

    private static byte[] png(Color color, int size) throws IOException {
        final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String md5(String email) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(email.getBytes(Charset.forName("windows-1252"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int code, byte[] png) throws IOException {
        if (png == null) {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(code, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }
}
