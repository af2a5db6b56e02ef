package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SubmoduleUpdaterTest {

    @TempDir
    Path tmp;

    @Test
    void switchingBranchBringsSubmoduleToRecordedCommit() throws Exception {
        final GitRepo sub = new GitRepo(tmp.resolve("sub"));
        sub.write("a.txt", "a\n");
        sub.commit("first");
        sub.write("a.txt", "b\n");
        sub.commit("second");
        final GitRepo parent = new GitRepo(tmp.resolve("parent"));
        parent.write("p.txt", "p\n");
        parent.commit("first");
        parent.git("-c", "protocol.file.allow=always", "submodule", "add", "-q", sub.dir.toString(), "lib");
        parent.commit("add lib at second");
        parent.git("checkout", "-q", "-b", "older");
        parent.git("-C", "lib", "checkout", "-q", "HEAD~1");
        parent.commit("lib at first");
        parent.git("checkout", "-q", "main");
        parent.git("-C", "lib", "checkout", "-q", sub.git("rev-parse", "HEAD"));

        try (AppContext app = new AppContext((id, answers, ask) -> -1)) {
            final GitRepositoryFacade repository = new GitRepositoryFacade(new TrailerContext(app.getGitExecutable(), parent.dir));
            repository.switchBranch(RefName.ofBranch("older"), null, false, false, Output.DEFAULT, new GitRepo.Lines(), Mode.NONE);
        }
        assertEquals("older", parent.git("rev-parse", "--abbrev-ref", "HEAD"));
        assertEquals(sub.git("rev-parse", "HEAD~1"), parent.git("-C", "lib", "rev-parse", "HEAD"));
    }
}
