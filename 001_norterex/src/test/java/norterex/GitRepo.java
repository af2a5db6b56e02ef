package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A throw-away repository made with git, and the program's git executable and commands for it. */
final class GitRepo {

    /**
     * Daemon threads, so the pool never keeps the JVM alive after the tests.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "git-test");
        thread.setDaemon(true);
        return thread;
    });

    final Path dir;

    GitRepo(Path dir) throws Exception {
        // The directory is created first because git -C needs it to exist, even for init.
        this.dir = Files.createDirectories(dir);
        git("init", "-q", "-b", "main", dir.toString());
        // Identity and no signing in the repository's own config, so commits never depend on the
        // user's global settings or ask for a key.
        git("config", "user.name", "Tester");
        git("config", "user.email", "tester@example.com");
        git("config", "commit.gpgsign", "false");
    }

    /** The git found on the PATH, as the program is given it. */
    static Path gitPath() {
        // Takes the first PATH entry that holds an executable file named exactly "git".
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            final Path git = Path.of(dir, "git");
            if (Files.isExecutable(git)) {
                return git;
            }
        }
        throw new IllegalStateException("git is not on the PATH");
    }

    /** Created as the program creates it; the environment is added to each command's. */
    static GitExecutable executable(Map<String, String> environment) {
        return new GitExecutable(gitPath(), environment, EXECUTOR, new ProcessFactory(), executable -> { }, false);
    }

    TrailerContext context() {
        return new TrailerContext(executable(Map.of()), dir);
    }

    void write(String path, String content) throws IOException {
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), content);
    }

    String read(String path) throws IOException {
        return Files.readString(dir.resolve(path));
    }

    void commit(String message) throws Exception {
        git("add", "-A");
        git("commit", "-q", "-m", message);
    }

    /** Runs git in the repository directly (to set up and check), failing on a non-zero exit code. */
    String git(String... args) throws Exception {
        // -C runs git in the repository whatever the current directory.
        final List<String> command = new ArrayList<>(List.of("git", "-C", dir.toString()));
        command.addAll(List.of(args));
        // Standard error is merged into the failure text. All output is read before waitFor, so a
        // full pipe cannot stall the process.
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IllegalStateException(command + " failed: " + output);
        }
        // Trimmed, so a rev-parse gives the bare hash.
        return output.trim();
    }

    /** A listener that keeps all lines. */
    static final class Lines extends LineOutputListener {
        final List<String> output = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        Lines() {
            super(ProcessOutputListener.SILENT);
        }

        /**
         * Synchronized: lines may come from the threads reading the process, and the lists are
         * plain ArrayLists.
         */
        @Override
        public synchronized void processLine(String line) {
            output.add(line);
        }

        @Override
        public synchronized void onError(String line) {
            errors.add(line);
        }
    }
}
