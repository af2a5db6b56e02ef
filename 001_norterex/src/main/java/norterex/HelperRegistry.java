package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's end of the credential channel: the helper program that git starts connects to 127.0.0.1 and asks
 * the {@link HelperProvider} registered under the run's id. A request is the id, the action ({@code get},
 * {@code store}, {@code erase}, {@code askpass}) and {@code key=value} lines up to an empty line; the answer is
 * {@code key=value} lines.
 */
public final class HelperRegistry {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.transport.helper");
    @Nullable
    private static HelperRegistry instance;

    private final Map<String, HelperProvider> providers = new ConcurrentHashMap<>();
    /**
     * Ids the helper program has asked for; an id leaves the set together with its provider.
     */
    private final Set<String> active = ConcurrentHashMap.newKeySet();
    @Nullable
    private ServerSocket serverSocket;

    private HelperRegistry() {
    }

    @NotNull
    public static synchronized HelperRegistry getInstance() {
        if (instance == null) {
            instance = new HelperRegistry();
        }
        return instance;
    }

    public void register(@NotNull String id, @NotNull HelperProvider provider) {
        providers.put(id, provider);
    }

    public void unregister(@NotNull HelperProvider provider) {
        // Matched by identity, since one provider may be registered under several ids; all of them
        // go, and leave the active set too.
        providers.entrySet().removeIf(entry -> {
            if (entry.getValue() == provider) {
                active.remove(entry.getKey());
                return true;
            }
            return false;
        });
    }

    /** Whether the helper program asked for the run. */
    public boolean isActive(@NotNull String id) {
        return active.contains(id);
    }

    /** The port the channel listens on, opened the first time. */
    public synchronized int getPort() {
        if (serverSocket == null) {
            try {
                // Port 0 lets the system choose a free port; binding to the loopback address keeps
                // the channel local.
                serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new UncheckedIOException("Could not open the credential channel", e);
            }
            final Thread thread = new Thread(this::acceptLoop, "norterex-credentials");
            // Daemon threads never keep the program from exiting.
            thread.setDaemon(true);
            thread.start();
        }
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (true) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                // Any accept failure ends the loop.
                LOG.warn("Credential channel closed: " + e.getMessage());
                return;
            }
            // One thread per request, so a provider waiting on a password dialog doesn't hold up
            // requests of other runs.
            final Thread thread = new Thread(() -> serve(socket), "norterex-credential-request");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void serve(@NotNull Socket socket) {
        try (socket) {
            final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            final String id = in.readLine();
            final String action = in.readLine();
            final Map<String, String> request = new LinkedHashMap<>();
            // Lines run up to an empty line or the end of input; lines without '=' or starting
            // with it are dropped; a repeated key keeps its last value.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                final int equals = line.indexOf('=');
                if (equals > 0) {
                    request.put(line.substring(0, equals), line.substring(equals + 1));
                }
            }
            // An unknown id or a missing action gets an empty answer, and the run is not marked
            // active.
            final HelperProvider provider = id != null ? providers.get(id) : null;
            final Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            if (provider != null && action != null) {
                active.add(id);
                for (Map.Entry<String, String> entry : provider.answer(action, request).entrySet()) {
                    out.write(entry.getKey() + "=" + entry.getValue() + "\n");
                }
            } else {
                LOG.warn("Credential request for an unknown run");
            }
            // Flushed even for an empty answer, before try-with-resources closes the socket.
            out.flush();
        } catch (IOException e) {
            LOG.warn("Credential request failed: " + e.getMessage());
        }
    }
}
