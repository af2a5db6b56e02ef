package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RemoteCommandsTest {

    @TempDir
    Path tmp;
    private final GitRepo.Lines lines = new GitRepo.Lines();

    private GitRepo origin() throws Exception {
        final GitRepo origin = new GitRepo(tmp.resolve("origin"));
        origin.write("a.txt", "a\n");
        origin.commit("first");
        return origin;
    }

    @Test
    void clonesAndManagesRemotesBetweenLocalRepositories() throws Exception {
        final GitRepo origin = origin();
        final Path clone = tmp.resolve("clone");
        final GitExecutable git = GitRepo.executable(Map.of());
        // Clones from a plain local path into a directory that does not exist yet; the clone's
        // HEAD must then equal the origin's.
        new CloneCommand(tmp, git.createTask()).clone(ApiUrl.parse(origin.dir.toString()), null, false, 0, null, clone, false, lines, null, Mode.NONE, CancelToken.NONE);
        assertEquals(origin.git("rev-parse", "HEAD"), origin.git("-C", clone.toString(), "rev-parse", "HEAD"));

        final RemoteCommand remotes = new TrailerContext(git, clone).getRemoteCommand();
        remotes.add("upstream", ApiUrl.parse(origin.dir.toString()), lines);
        remotes.rename("upstream", "mirror", lines);
        // The true flag is checked below as remote.mirror.pushurl, so it sets the push URL.
        remotes.setUrl("mirror", ApiUrl.parse("https://example.com/a.git"), true, lines);
        assertEquals("https://example.com/a.git", origin.git("-C", clone.toString(), "config", "remote.mirror.pushurl"));
        remotes.remove("mirror", lines);
        // git remote prints one name per line, so exactly "origin" means the added remote is fully
        // gone.
        assertEquals("origin", origin.git("-C", clone.toString(), "remote"));

        // Lists the origin's refs as the clone sees them, with the symbolic HEAD resolved to main.
        final RefsResult refs = new RemoteRefLister(clone, git, git.getRepoConfig()).listRefs(new RemoteName("origin"), lines, CancelToken.NONE, true);
        assertEquals(ObjectIds.parse(origin.git("rev-parse", "HEAD")), refs.getRefs().get(RefName.ofBranch("main")));
        assertEquals(RefName.ofBranch("main"), refs.getSymbolicRefs().get(RefName.HEAD));
    }

    @Test
    void tracksLfsFilesAndListsLocksLocally() throws Exception {
        final GitRepo repo = origin();
        final TrailerContext context = repo.context();
        final LfsCommand lfs = new LfsCommand(context.getReviewRef(), context.getGitContext());
        lfs.track("*.bin", lines);
        assertTrue(repo.read(".gitattributes").contains("*.bin filter=lfs diff=lfs merge=lfs -text"));

        final ByteArrayOutputStream locks = new ByteArrayOutputStream();
        lfs.listLocks(locks, true, true, lines);
        assertEquals("[]", locks.toString().trim());
        // locking needs an LFS server, which a local repository has not
        assertThrows(CommandFailedException.class, () -> lfs.lock(UrlBuilder.parse("a.txt"), lines));
    }

    @Test
    void readsTheGitFlowVersion() {
        // Passes only where the installed git flow reports the AVH edition.
        assertTrue(FlowCommand.getFlowVersion(GitRepo.executable(Map.of())).contains("AVH"));
    }
}
