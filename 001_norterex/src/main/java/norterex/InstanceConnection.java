package norterex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The local socket protocol between two starts of the program: a command, a code and arguments, answered by accepted or not. */
public final class InstanceConnection {

    /**
     * Both ends must agree on this string; readCommand turns away a peer that sends anything else
     * first.
     */
    static final String MAGIC = "norterex-instance-1";
    /**
     * In milliseconds: the limit both for connecting and for each read of the answer.
     */
    private static final int TIMEOUT = 5000;

    private InstanceConnection() {
    }

    /** Binds a server socket on 127.0.0.1 to the given port, or to a free port if that one is taken (0: always a free port). */
    @NotNull
    public static ServerSocketChannel openServerSocket(int port) throws IOException {
        final ServerSocketChannel channel = ServerSocketChannel.open();
        try {
            channel.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (BindException e) {
            // Port 0 has no fallback, so the channel is closed and the failure passed on.
            if (port == 0) {
                channel.close();
                throw e;
            }
            // The system picks the port here, so the bound port has to be read from the channel,
            // not taken from the argument.
            channel.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }
        return channel;
    }

    public static boolean sendCommand(int port, @NotNull String command) throws IOException {
        return sendCommandWithCode(port, command, 0, new String[0]);
    }

    public static boolean sendCommandWithArguments(int port, @NotNull String command, @NotNull String[] arguments) throws IOException {
        return sendCommandWithCode(port, command, 0, arguments);
    }

    /** Sends the command to the instance listening on the port; true if it accepted the command. */
    public static boolean sendCommandWithCode(int port, @NotNull String command, int code, @NotNull String[] arguments) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // The order must match readCommand: magic, command, code, count, then each argument.
            out.writeUTF(MAGIC);
            out.writeUTF(command);
            out.writeInt(code);
            out.writeInt(arguments.length);
            for (String argument : arguments) {
                // A flag before each argument lets null arguments through, since writeUTF can't
                // send null.
                out.writeBoolean(argument != null);
                if (argument != null) {
                    // writeUTF fails for a string of more than 65535 encoded bytes.
                    out.writeUTF(argument);
                }
            }
            out.flush();
            // Waits up to TIMEOUT for the answer; a timed-out read throws an IOException.
            return new DataInputStream(socket.getInputStream()).readBoolean();
        }
    }

    /** Reads one command as {@link #sendCommandWithCode} writes it; null if the peer does not speak the protocol. */
    @Nullable
    static InstanceServer.Command readCommand(@NotNull DataInputStream in) throws IOException {
        if (!MAGIC.equals(in.readUTF())) {
            return null;
        }
        final String command = in.readUTF();
        final int code = in.readInt();
        final int count = in.readInt();
        // A count below 0 or above 1000 refuses the command before any list is allocated.
        if (count < 0 || count > 1000) {
            return null;
        }
        final List<String> arguments = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            arguments.add(in.readBoolean() ? in.readUTF() : null);
        }
        return new InstanceServer.Command(command, code, arguments);
    }
}
