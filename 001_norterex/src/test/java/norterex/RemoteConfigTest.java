package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RemoteConfigTest {

    @TempDir
    Path dir;

    @Test
    void modelsRemotesUpstreamsAndPushTargetsOfTwoRemotes() throws Exception {
        final Path repo = dir.resolve("repo");
        git(dir, "init", "-q", "--bare", "origin.git");
        git(dir, "init", "-q", "--bare", "fork.git");
        git(dir, "init", "-q", "-b", "main", "repo");
        // HOME points into the temporary directory and system config is off, so the identity has
        // to be given here.
        git(repo, "-c", "user.name=T", "-c", "user.email=t@example.com", "commit", "-q", "--allow-empty", "-m", "first");
        git(repo, "remote", "add", "origin", dir.resolve("origin.git").toString());
        git(repo, "remote", "add", "fork", dir.resolve("fork.git").toString());
        git(repo, "push", "-q", "-u", "origin", "main");
        git(repo, "checkout", "-q", "-b", "feature");
        git(repo, "push", "-q", "-u", "origin", "feature");
        // Pushed to fork without -u, so feature still tracks origin; pushRemote below sends its
        // pushes to fork.
        git(repo, "push", "-q", "fork", "feature");
        git(repo, "config", "branch.feature.pushRemote", "fork");
        final ConfigStore store = ConfigStore.create(Files.createDirectories(dir.resolve("home")).toString(), null);

        final RemoteConfig config = RemoteConfig.load(repo, store);
        final List<String> remotes = new ArrayList<>();
        for (Object remote : config.getRemotes()) {
            remotes.add(((RemoteEntry) remote).getName());
        }
        // Remotes come in the order they were added to the config.
        assertEquals(List.of("origin", "fork"), remotes);
        assertEquals("origin", config.findOrigin().getName());

        final RefName feature = RefName.ofBranch("feature");
        assertEquals(feature, config.getCurrentBranch());
        assertEquals(RefName.ofRemote("origin", "main"), config.mapToTarget(RefName.ofBranch("main")));
        assertEquals(RefName.ofRemote("origin", "feature"), config.findBranchEntry(feature).getTrackedBranch());
        // The tracking remote stays origin even though the push remote is fork.
        assertEquals("origin", config.findTrackingRemote(false).getName());

        // With the last flag true the targets are server-side names (feature) plus the remote;
        // with false they are remote-tracking names (fork/feature).
        final CacheRequest serverTargets = config.resolvePushTargets(feature, null, false, true);
        assertEquals(List.of(feature), serverTargets.first);
        assertEquals("fork", ((RemoteEntry) serverTargets.second).getName());
        assertEquals(List.of(RefName.ofRemote("fork", "feature")), config.resolvePushTargets(feature, null, false, false).first);
        assertEquals(feature, config.mapToServerRef(RefName.ofRemote("fork", "feature")));

        try (ConfigReader reader = ConfigReader.open(repo, store)) {
            // Seeded Random makes the generated id repeatable; it is written to
            // remote.fork.norterexID.
            final RemoteId id = RemoteConfig.ensureRemoteId(new RemoteName("fork"), reader, new Random(1));
            assertEquals(id.toString(), git(repo, "config", "remote.fork.norterexID"));
            assertEquals(id, RemoteConfig.findRemoteId(new RemoteName("fork"), reader));
        }
    }

    private String git(Path workDir, String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of("git"));
        command.addAll(List.of(args));
        final ProcessBuilder builder = new ProcessBuilder(command).directory(workDir.toFile()).redirectErrorStream(true);
        // HOME and GIT_CONFIG_NOSYSTEM keep the user's and the system's git config out of the
        // test.
        builder.environment().put("HOME", dir.toString());
        builder.environment().put("GIT_CONFIG_NOSYSTEM", "1");
        final Process process = builder.start();
        // Output, with stderr merged, is read to the end before waiting, so a full pipe cannot
        // stall the process.
        final String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor(30, TimeUnit.SECONDS);
        return out;
    }
}
