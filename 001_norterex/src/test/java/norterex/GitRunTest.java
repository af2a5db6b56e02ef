package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GitRunTest {

    @TempDir
    Path tmp;

    @Test
    void detectsTheVersionOfTheGitOnThePath() throws Exception {
        final String version = GitExecutable.detectVersion(GitRepo.gitPath(), GitRepo.EXECUTOR);
        assertNotNull(version);
        // Dotted numbers only, such as "2.43.0"; no suffix is left in.
        assertTrue(version.matches("\\d+\\.\\d+(\\.\\d+)*"), version);
        final GitExecutable git = GitRepo.executable(Map.of());
        assertTrue(git.isInstalled());
        assertEquals(version, git.getVersion());
        // 99.0 only stands for a bound every installed version is below.
        assertTrue(GitExecutable.isVersionAtLeast(version, "2.5") && GitExecutable.isVersionLess(version, "99.0"));
        assertTrue(GitExecutable.detectLfsVersion(GitRepo.gitPath(), GitRepo.EXECUTOR, 10).matches("\\d+(\\.\\d+)+"));
        // Only checked for not throwing.
        GitExecutable.isLibcurlModern();
    }

    @Test
    void aFailingCommandReportsGitsErrorAsGitCommandException() throws Exception {
        final GitRepo repo = new GitRepo(tmp);
        repo.write("a.txt", "a");
        repo.commit("a");
        final GitRepo.Lines lines = new GitRepo.Lines();
        final GitCommandException failure = assertThrows(GitCommandException.class,
            () -> repo.context().getCheckoutCommand().checkout(List.of(UrlBuilder.parse("missing.txt")), true, lines, Mode.NONE));
        assertTrue(failure.getMessage().contains("did not match any file"), failure.getMessage());
        assertTrue(failure.getDetails().contains("missing.txt"), failure.getDetails());
        // Each line of the details reached the listener's onError, in the same order.
        assertEquals(lines.errors, List.of(failure.getDetails().split("\n")));
    }
}
