package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileTest {

    /**
     * The text covers comments, a key with no value, quoted values with spaces, repeated keys, an
     * escaped subsection name, mixed-case names, an inline # comment and a backslash continuation,
     * so each way of reading a value is checked against git itself.
     */
    private static final String TEXT = """
            # leading comment
            [core]
            \tbare = false ; trailing comment
            \tignorecase
            [remote "origin"]
            \turl = "git@host:a b.git"
            \tfetch = +refs/heads/*:refs/remotes/origin/*
            \tfetch = +refs/tags/*:refs/tags/*
            [branch "feature/x \\"q\\""]
            \tmerge = refs/heads/x\\tab
            [Gitflow.Prefix]
            \tFeature = feat/  # prefix
            \tlong = one \\
            two "  three  "
            """;

    @TempDir
    Path dir;

    @Test
    void readsLikeGitAndRewritesOnlyChangedLines() throws Exception {
        final Path file = dir.resolve("config");
        Files.writeString(file, TEXT);
        final ConfigFile config = ConfigFile.create(null, file, ConfigStore.create(dir.toString(), null));
        config.load();

        for (String key : List.of("core.bare", "core.ignorecase", "remote.origin.url", "remote.origin.fetch",
                                  "branch.feature/x \"q\".merge", "gitflow.prefix.feature", "gitflow.prefix.long")) {
            final int first = key.indexOf('.');
            final int last = key.lastIndexOf('.');
            // One dot means there is no subsection; otherwise the subsection is everything between
            // the first and last dot, e.g. feature/x "q" for the branch key.
            final String subsection = first == last ? null : key.substring(first + 1, last);
            assertEquals(git(file, "--get", key), config.getValue(key.substring(0, first), subsection, key.substring(last + 1)), key);
        }
        assertTrue(config.getBoolean("core", null, "ignorecase", false));
        final List<String> fetch = new ArrayList<>();
        config.forEachEntry((section, subsection, name, value, source) -> {
            if (name.equals("fetch")) {
                fetch.add(value);
            }
        });
        assertEquals(git(file, "--get-all", "remote.origin.fetch"), String.join("\n", fetch));

        // The value holds a # and ends in a space, so it has to be written quoted to read back
        // unchanged.
        config.setValue("remote", "origin", "url", "/tmp/#repo ");
        config.unsetValue("core", null, "ignorecase");
        config.setList("remote", "origin", "fetch", List.of("+refs/heads/main:refs/remotes/origin/main"));
        config.setValue("user", null, "name", "A \"B\"");
        config.save();

        assertEquals("/tmp/#repo ", git(file, "--get", "remote.origin.url"));
        assertEquals("+refs/heads/main:refs/remotes/origin/main", git(file, "--get-all", "remote.origin.fetch"));
        assertEquals("A \"B\"", git(file, "--get", "user.name"));
        // git prints nothing for a key that is not set, so the unset shows as an empty string.
        assertEquals("", git(file, "--get", "core.ignorecase"));
        // Dropping the lines meant to change from both the original and the saved text leaves text
        // that must match exactly. This shows that untouched lines, comments and spacing are
        // written back as they were, and that the new url and fetch lines take the place of the
        // old ones.
        final String unchanged = TEXT.replace("\tignorecase\n", "")
                .replace("\turl = \"git@host:a b.git\"\n\tfetch = +refs/heads/*:refs/remotes/origin/*\n\tfetch = +refs/tags/*:refs/tags/*\n", "");
        assertEquals(unchanged, Files.readString(file)
                .replace("\turl = \"/tmp/#repo \"\n\tfetch = +refs/heads/main:refs/remotes/origin/main\n", "")
                .replace("[user]\n\tname = A \\\"B\\\"\n", ""));
    }

    private static String git(Path file, String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of("git", "config", "-f", file.toString()));
        command.addAll(List.of(args));
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final String out = new String(process.getInputStream().readAllBytes());
        process.waitFor(30, TimeUnit.SECONDS);
        // Only the last newline is stripped, so --get-all output keeps its inner line breaks and
        // compares with String.join("\n", ...).
        return out.endsWith("\n") ? out.substring(0, out.length() - 1) : out;
    }
}
