package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** A throw-away repository made with git for the object-store tests. */
final class ObjectStoreRepo {
    final Path dir;

    /**
     * The "home" folder beside the repository becomes git's HOME, so the user's own git config
     * never reaches these tests.
     */
    ObjectStoreRepo(Path parent) throws Exception {
        dir = parent.resolve("repo");
        Files.createDirectories(parent.resolve("home"));
        git("init", "-q", "-b", "main", dir.toString());
        git("config", "user.name", "Tester");
        git("config", "user.email", "tester@example.com");
    }

    ConfigReader open() {
        return ConfigReader.open(dir, ConfigStore.create(dir.resolveSibling("home").toString(), null));
    }

    void write(String path, String content) throws IOException {
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), content);
    }

    ObjectId commit(String message) throws Exception {
        git("add", "-A");
        git("commit", "-q", "-m", message);
        return id("HEAD");
    }

    ObjectId id(String revision) throws Exception {
        return ObjectIds.parse(git("rev-parse", revision).trim());
    }

    String git(String... args) throws Exception {
        return new String(gitBytes(args), StandardCharsets.UTF_8);
    }

    byte[] gitBytes(String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of("git"));
        command.addAll(List.of(args));
        // Before "init" has made the repository, git runs in its parent folder; every later
        // command runs inside the repository.
        final ProcessBuilder builder = new ProcessBuilder(command).directory(Files.isDirectory(dir) ? dir.toFile() : dir.getParent().toFile());
        builder.environment().put("HOME", dir.resolveSibling("home").toString());
        // With system config also shut out, only the repository's config and the empty home apply.
        builder.environment().put("GIT_CONFIG_NOSYSTEM", "1");
        // Stderr is discarded so only stdout can fill a pipe. A failure reports just the
        // subcommand name.
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        final Process process = builder.start();
        // All output is read before waitFor, so git never blocks on a full stdout pipe.
        final byte[] out = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("git " + args[0] + " failed");
        }
        return out;
    }

    /** Text of many lines, numbered, with the given line replaced. */
    static String lines(int count, int changedLine, String change) {
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // A changedLine of -1, or any index outside 0..count-1, changes no line. The long,
            // mostly equal lines let gc store one version as a delta of the other.
            text.append(i == changedLine ? change : "line " + i + " of a text long enough for git to store a delta").append('\n');
        }
        return text.toString();
    }
}
