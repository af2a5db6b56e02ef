/*
 * Keeps to one running application instance by using lock and port files in the settings directory
 * and a local server socket. A starting instance binds a socket and writes its port into the port
 * file between a prelock and a postlock. It then takes a further .lock and starts an
 * InstanceServer. Other callers read that port and send string commands such as open-frame,
 * add-tool, exit or ping; the boolean senders return false when an IOException occurs.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.norterex.LaunchArguments;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InstanceLock {

  @NotNull
  public static Path postLockPath(@NotNull Path preLockPath) {
    // Same suffix that bindServerSocket uses for its second lock on the port file.
    final Path postLockPath = PathUtil.withSuffix(preLockPath, ".postlock");
    return postLockPath;
  }
  
  public static boolean openInRunningInstance(@NotNull LaunchArguments args,
                                              @NotNull Settings settings) {
    final LaunchCommand command = args.getCommand();
    final String directory = args.getDirectory();
    final String revision = args.getRevision();


    try {
      // log, blame and deepgit send the encoded directory when one is given. log without a
      // directory sends log-window only when that feature is enabled. Every other case falls
      // through to open-frame.
      final int port = readPort(settings);
      if (command == LaunchCommand.log) {
        if (directory != null) {
          return InstanceConnection.sendCommandWithArguments(port, "log", new String[]{LineSplitter.encode(directory), LineSplitter.encode(revision)});
        } else if (LogWindowFeature.ENABLED) {
          return InstanceConnection.sendCommand(port, "log-window");
        }
      } else if (command == LaunchCommand.blame) {
        if (directory != null) {
          return InstanceConnection.sendCommandWithArguments(port, "blame", new String[]{LineSplitter.encode(directory)});
        }
      } else if (command == LaunchCommand.deepGit) {
        if (directory != null) {
          return InstanceConnection.sendCommandWithArguments(port, "deepgit", new String[]{LineSplitter.encode(directory)});
        }
      }

      return InstanceConnection.sendCommandWithArguments(port, "open-frame", new String[]{LineSplitter.encode(directory)});
    } catch (IOException e) {
      e.printStackTrace();
    }

    return false;
  }

  public static boolean sendAddTool(List<String> arguments, Settings settings) {
    try {
      final int port = readPort(settings);
      return InstanceConnection.sendCommandWithArguments(port, "add-tool", arguments.toArray(new String[0]));
    } catch (IOException e) {
      e.printStackTrace();
    }

    return false;
  }

  public static void sendExit(Settings settings) {
    try {
      final int port = readPort(settings);
      // exit carries code 0 and one empty argument; if it cannot be sent, a ping is tried, and any
      // failure of that is swallowed.
      final String[] argument = new String[]{""};
      InstanceConnection.sendCommandWithCode(port, "exit", 0, argument);
    } catch (IOException e) {
      try {
        sendPing(settings);
      } catch (Exception e2) {
        // ignore
      }
    }
  }

  public static Path getLockPath(Settings settings) {
    return getDirectory(settings).resolve("_lock_");
  }
  
  @Nullable
  public static InstanceServer startServer(@NotNull Settings settings, @NotNull Executor executor) throws IOException {
    final Logger logger = getLogger();
    final Path portFile = getPortFile(settings);
    // null means a lock file was already held or the port file could not be written.
    final ServerSocketChannel serverSocket = bindServerSocket(portFile);
    if (serverSocket == null) {
      logger.warn("Couldn't create socket, probably another process is already running?");
      return null;
    }

    logger.info("Server is connected to " + serverSocket.socket().getLocalPort() + ".");

    {
      final Path lockPath = PathUtil.withSuffix(portFile, ".lock");
      // The result of this third lock is not checked; the server starts either way.
      new FileLock(lockPath).lock(false);
    }

    final InstanceServer server = new InstanceServer(serverSocket, executor, logger);
    server.start();
    return server;
  }

  public static int readPort(Settings settings) throws IOException {
    // The port is the first line of the port file, as written by bindServerSocket.
    try (BufferedReader reader = Files.newBufferedReader(getPortFile(settings))) {
      return Integer.parseInt(reader.readLine());
    }
  }

  public static Path getPortFile(Settings settings) {
    Path path;
    // With per-user port files the name is the current user's name plus ".port", so different
    // users of one settings directory get separate files; otherwise the fixed name "port" is used.
    if (Platform.usesUserPortFile()) {
      String filename = CurrentUser.getName() + ".port";
      path = PathUtil.resolve(getDirectory(settings), filename);
    } else {
      path = getDirectory(settings).resolve("port");
    }
    return path;
  }

  @Nullable
  private static ServerSocketChannel bindServerSocket(Path portFile) throws IOException {
    // The listening port comes from the instancePort preference.
    ServerSocketChannel serverSocket = InstanceConnection.openServerSocket(Preferences.getInt("instancePort", 0, 65535, 4332));

    final Path prelockPath = PathUtil.withSuffix(portFile, ".prelock");
    FileLock lock = new FileLock(prelockPath);
    if (!lock.lock(false)) {
      return null;
    }

    // The port file is written only while the prelock is held, and the postlock is taken only
    // after the port line has been written.
    try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(portFile))) {
      writer.println(serverSocket.socket().getLocalPort());
    } catch (IOException e) {
      getLogger().error(e.getMessage(), e);
      return null;
    }

    final Path postlockPath = postLockPath(portFile);
    FileLock lock2 = new FileLock(postlockPath);
    if (!lock2.lock(false)) {
      return null;
    }

    return serverSocket;
  }

  private static Logger getLogger() {
    return LoggerFactory.getLogger("norterex.server");
  }

  private static void sendPing(Settings settings) {
    try {
      int port = readPort(settings);
      InstanceConnection.sendCommandWithArguments(port, "ping", new String[]{""});
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static Path getDirectory(Settings settings) {
    final Path directory = settings.getSettingsDir();
    // The settings directory is created on first use; Check.isTrue requires that creation to
    // succeed.
    if (!Files.isDirectory(directory)) {
      Check.isTrue(PathUtil.createDirectories(directory));
    }
    return directory;
  }

}
