package norterex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The primary instance's end of the local socket: accepts the commands of later starts and hands each to the handler on the executor. */
public final class InstanceServer {

    /** A command as sent by {@link InstanceConnection}; {@code log}, {@code blame}, {@code deepgit} and {@code open-frame} send URL-encoded arguments. */
    public record Command(@NotNull String name, int code, @NotNull List<String> arguments) {

        /** The argument URL-decoded as InstanceLock encodes it; null if absent. */
        @Nullable
        public String decoded(int index) {
            // An index past the end and a null argument both give null.
            final String argument = index < arguments.size() ? arguments.get(index) : null;
            // URLDecoder also turns '+' into a blank.
            return argument != null ? URLDecoder.decode(argument, StandardCharsets.UTF_8) : null;
        }
    }

    private final ServerSocketChannel serverSocket;
    private final Executor executor;
    private final Logger logger;
    /**
     * Commands that come before a handler is set. Guarded by this.
     */
    private final List<Command> pending = new ArrayList<>();
    private Consumer<Command> handler;
    private Thread thread;

    public InstanceServer(@NotNull ServerSocketChannel serverSocket, @NotNull Executor executor, @NotNull Logger logger) {
        this.serverSocket = serverSocket;
        this.executor = executor;
        this.logger = logger;
    }

    public synchronized void start() {
        // A server has only one accept thread; a second start fails.
        Check.isTrue(thread == null, "started");
        thread = new Thread(this::acceptLoop, "norterex-instance-server");
        // A daemon thread, so an accept left blocked never keeps the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    /** Sets who receives the commands; commands that came before are handed over now. */
    public void setHandler(@NotNull Consumer<Command> handler) {
        final List<Command> earlier;
        synchronized (this) {
            this.handler = handler;
            // The pending list is copied and cleared under the same lock that dispatch takes. A
            // command is then either queued here or handed to the new handler, never both.
            earlier = new ArrayList<>(pending);
            pending.clear();
        }
        for (Command command : earlier) {
            // The parameter is used, not the field, so a later setHandler doesn't redirect these
            // commands.
            executor.execute(() -> handler.accept(command));
        }
    }

    public void close() {
        try {
            // Closing the channel makes the blocked accept fail, and the loop then ends.
            serverSocket.close();
        } catch (IOException e) {
            logger.warn("Failed to close the instance socket: " + e.getMessage());
        }
    }

    private void acceptLoop() {
        while (serverSocket.isOpen()) {
            try (Socket socket = serverSocket.socket().accept()) {
                // Limits how long a silent client can hold the single accept thread.
                socket.setSoTimeout(5000);
                final Command command = InstanceConnection.readCommand(new DataInputStream(socket.getInputStream()));
                final boolean accepted = command != null;
                if (accepted) {
                    logger.info("Received command " + command.name() + ".");
                    // The answer goes back once the command is queued or submitted; the handler
                    // itself runs later on the executor.
                    dispatch(command);
                }
                final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeBoolean(accepted);
                out.flush();
            } catch (IOException e) {
                // After close, the failing accept is just the loop ending, so no warning is
                // logged.
                if (serverSocket.isOpen()) {
                    logger.warn("Instance connection failed: " + e.getMessage());
                }
            }
        }
    }

    private void dispatch(@NotNull Command command) {
        final Consumer<Command> target;
        synchronized (this) {
            // Reading the handler and queueing happen under one lock with setHandler, so no
            // command is lost between the two.
            target = handler;
            if (target == null) {
                pending.add(command);
                return;
            }
        }
        executor.execute(() -> target.accept(command));
    }
}
