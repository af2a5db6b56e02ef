package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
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
        // Git blocks the file transport for submodules by default, hence the -c override.
        parent.git("-c", "protocol.file.allow=always", "submodule", "add", "-q", sub.dir.toString(), "lib");
        parent.commit("add lib at second");
        parent.git("checkout", "-q", "-b", "older");
        // The branch older records lib at its first commit, while main still records the second.
        parent.git("-C", "lib", "checkout", "-q", "HEAD~1");
        parent.commit("lib at first");
        parent.git("checkout", "-q", "main");
        // Puts lib back at the commit main records, so the tree is clean before switching.
        parent.git("-C", "lib", "checkout", "-q", sub.git("rev-parse", "HEAD"));

        try (AppContext app = new AppContext((id, answers, ask) -> -1)) {
            final GitRepositoryFacade repository = new GitRepositoryFacade(new TrailerContext(app.getGitExecutable(), parent.dir));
            repository.switchBranch(RefName.ofBranch("older"), null, false, false, Output.DEFAULT, new GitRepo.Lines(), Mode.NONE);
        }
        assertEquals("older", parent.git("rev-parse", "--abbrev-ref", "HEAD"));
        // Switching the branch must also move the submodule to the commit older records.
        assertEquals(sub.git("rev-parse", "HEAD~1"), parent.git("-C", "lib", "rev-parse", "HEAD"));

        // Check Out of the Branch menu brings the submodule back to the commit main records
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, tmp.resolve("settings").toString());
        Hook.start();
        try (AppContext app = new AppContext((id, answers, ask) -> -1)) {
            final MainWindow window = new MainWindow(LogGraphTest.licensed(app), Display.getDefault(), parent.dir);
            window.open();
            BranchesTest.select(window, "Branches", "main");
            BranchesTest.click(window, "Branch", CheckoutTexts.name());
            BranchesTest.until(() -> parent.git("-C", "lib", "rev-parse", "HEAD").equals(sub.git("rev-parse", "HEAD")));
            assertEquals("main", parent.git("rev-parse", "--abbrev-ref", "HEAD"));
            assertEquals("", parent.git("status", "--porcelain"));
            // Closes the window only once the queued checkout command has finished.
            BranchesTest.until(() -> !window.getActions().getContext().isProcessingCommand());
            window.getShell().close();
        } finally {
            Hook.stop();
            // Cleared in finally so later tests do not read this test's settings directory.
            System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
        }
    }
}
