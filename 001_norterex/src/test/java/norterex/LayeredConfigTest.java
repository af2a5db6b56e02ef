package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayeredConfigTest {

    @TempDir
    Path dir;
    Path home;
    Path repo;
    ConfigStore store;

    @BeforeEach
    void setUp() throws Exception {
        home = Files.createDirectories(dir.resolve("home"));
        repo = dir.resolve("repo");
        // The global config lives under a separate home so the user's real settings never take
        // part.
        Files.writeString(home.resolve(".gitconfig"), "[user]\n\tname = Global\n\temail = global@example.com\n");
        git("init", "-q", repo.toString());
        // The store is built from the same home that git sees through HOME.
        store = ConfigStore.create(home.toString(), null);
    }

    @Test
    void readsThroughLayersAndWritesWhereGitSeesIt() throws Exception {
        final LayeredConfig config = LayeredConfig.open(repo, store);
        assertEquals("global@example.com", config.get(ConfigKey.USER_EMAIL));
        // A key that is set nowhere reads as false.
        assertFalse(config.getBoolean(ConfigKey.NORTEREX_GUI_SIGN_OFF));

        config.set(ConfigKey.USER_NAME, "Local");
        config.setBoolean(ConfigKey.NORTEREX_GUI_SIGN_OFF, true);
        config.save();

        assertEquals("Local", git("config", "user.name"));
        assertEquals("true", git("config", "norterex.gui.signOff"));
        // Writes go to the repository config; the global value stays untouched.
        assertEquals("Global", git("config", "--global", "user.name"));
        assertTrue(LayeredConfig.open(repo, store).getBoolean(ConfigKey.NORTEREX_GUI_SIGN_OFF));
    }

    @Test
    void migratesNorterexConfigOnce() throws Exception {
        final Path oldConfig = repo.resolve(".git/norterex.config");
        Files.writeString(oldConfig, "[submodule]\n\tupdate = false\n\tinitializenew = true\n[fetch]\n\ttags = true\n");

        assertTrue(LayeredConfig.open(repo, store).isFetchTags());
        assertEquals("false", git("config", "norterex.submodule.update"));
        // This key is not carried over, so git config prints nothing and the output is empty.
        assertEquals("", git("config", "norterex.submodule.initializenew"));
        // The converted marker in the old file is what makes the migration run only once.
        assertEquals("true", git("config", "-f", oldConfig.toString(), "meta.converted"));

        // Changing the old file after conversion must not reach the repository config again.
        git("config", "-f", oldConfig.toString(), "submodule.update", "true");
        assertFalse(LayeredConfig.open(repo, store).getBoolean(ConfigKey.NORTEREX_SUBMODULE_UPDATE));
        assertEquals("false", git("config", "norterex.submodule.update"));
    }

    private String git(String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of("git"));
        command.addAll(List.of(args));
        // Merged stderr means git's error text would show up in the returned string.
        final ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        // Before git init the repository directory doesn't exist, so git runs in the temp dir.
        builder.directory(Files.isDirectory(repo) ? repo.toFile() : dir.toFile());
        builder.environment().put("HOME", home.toString());
        // Together with HOME this keeps system and user config out of every git call.
        builder.environment().put("GIT_CONFIG_NOSYSTEM", "1");
        final Process process = builder.start();
        final String out = new String(process.getInputStream().readAllBytes()).trim();
        // The exit code is not checked; a missing key simply gives empty output.
        process.waitFor(30, TimeUnit.SECONDS);
        return out;
    }
}
