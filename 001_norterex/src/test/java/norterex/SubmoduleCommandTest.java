package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SubmoduleCommandTest {

    @TempDir
    Path tmp;
    private final GitRepo.Lines lines = new GitRepo.Lines();

    @Test
    void addsAndUpdatesASubmodule() throws Exception {
        final GitRepo sub = new GitRepo(tmp.resolve("sub"));
        sub.write("a.txt", "a\n");
        sub.commit("first");
        sub.write("a.txt", "b\n");
        sub.commit("second");
        final GitRepo parent = new GitRepo(tmp.resolve("parent"));
        parent.write("p.txt", "p\n");
        parent.commit("first");
        // Git refuses file-path submodule clones by default, so protocol.file.allow=always is
        // passed to the spawned git processes through the GIT_CONFIG_COUNT/KEY/VALUE environment
        // variables.
        final GitExecutable git = GitRepo.executable(Map.of("GIT_CONFIG_COUNT", "1", "GIT_CONFIG_KEY_0", "protocol.file.allow", "GIT_CONFIG_VALUE_0", "always"));
        final TrailerContext context = new TrailerContext(git, parent.dir);
        final SubmoduleCommand submodules = new SubmoduleCommand(context.getReviewRef(), context.getGitContext(), context.getRepoHandle());
        final UrlBuilder lib = UrlBuilder.parse("lib");
        submodules.add(lib, ApiUrl.parse(sub.dir.toString()), ApiUrl.parse(sub.dir.toString()), null, lines);
        parent.commit("add lib");

        // Moves the submodule off the commit the parent records, so update has something to
        // restore.
        parent.git("-C", "lib", "checkout", "-q", "HEAD~1");
        submodules.update(lib, false, false, lines, Mode.NONE);
        assertEquals(sub.git("rev-parse", "HEAD"), parent.git("-C", "lib", "rev-parse", "HEAD"));
    }
}
