package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepositoryModelTest {

    @TempDir
    Path dir;

    @Test
    void opensRepositoryWithItsRefsAndWorkingTreeState() throws Exception {
        final GitRepo origin = new GitRepo(dir.resolve("origin"));
        origin.write("a.txt", "one\n");
        origin.commit("first");
        // The clone gets origin/main, which the model must list among the visible refs.
        origin.git("clone", "-q", origin.dir.toString(), dir.resolve("clone").toString());
        final GitRepo repo = new GitRepo(dir.resolve("clone"));
        repo.git("branch", "feature");
        repo.git("tag", "v1");
        repo.write("a.txt", "two\n");
        repo.write("src/new.txt", "new\n");

        // Creates the display on the test thread, which await then pumps.
        Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            // Opened at a subdirectory; the manager still has to find the repository root.
            final RepositoryModelManager manager = context.getRepositoryManager(repo.dir.resolve("src"));
            final RepoModel model = await(manager, m -> m.getRemote() != null);

            // Visible refs hold local and remote-tracking branches; the tag is looked up
            // separately below.
            assertEquals(Set.of("feature", "main", "origin/main"), names(model.getRemote().getVisibleRefs()));
            assertEquals(RefName.ofBranch("main"), model.getRemote().getHead());
            assertEquals(Set.of("v1"), names(model.getSnapshot().config.getAllRefs().stream().filter(RefName::isTag).toList()));
            assertEquals("origin", ((RemoteEntry) model.getRepoConfig().getRemoteConfig().getRemotes().getFirst()).getName());
            // The untracked directory is reported by its file, src/new.txt, not by the directory.
            assertEquals(Set.of("a.txt modified", "src/new.txt untracked"), changes(model));
        }
    }

    @Test
    void refreshesAfterCommitAndBranchMadeOutside() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("a.txt", "one\n");
        repo.commit("first");
        Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final RepositoryModelManager manager = context.getRepositoryManager(repo.dir);
            // Waits for the first clean load, so the later await can only succeed on a refresh.
            await(manager, m -> m.getRemote() != null && m.getFilter().getEntries().isEmpty());

            repo.write("a.txt", "two\n");
            repo.commit("second");
            repo.git("branch", "topic");
            repo.write("b.txt", "new\n");
            // Both the branch and the untracked file arrive only after the model refreshes on
            // outside changes.
            final RepoModel model = await(manager, m -> names(m.getRemote().getVisibleRefs()).contains("topic") && !changes(m).isEmpty());

            assertEquals(repo.git("rev-parse", "HEAD"), model.getRemote().getCurrentBranch().getLine().getId().getName());
            // a.txt is committed by now, so only b.txt is left as a change.
            assertEquals(Set.of("b.txt untracked"), changes(model));
        }
    }

    @Test
    void reportsSubmoduleAndItsChanges() throws Exception {
        final GitRepo sub = new GitRepo(dir.resolve("sub"));
        sub.write("s.txt", "one\n");
        sub.commit("sub first");
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("a.txt", "one\n");
        repo.commit("first");
        // git refuses local file-protocol submodule clones unless allowed.
        repo.git("-c", "protocol.file.allow=always", "submodule", "add", "-q", sub.dir.toString(), "modules/sub");
        repo.commit("add submodule");
        final Path module = repo.dir.resolve("modules/sub");
        Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final RepositoryModelManager manager = context.getRepositoryManager(repo.dir);
            final RepoModel model = await(manager, m -> m.getFilter() != null && !m.getFilter().getSubmodules().isEmpty());
            final SubmoduleEntry submodule = model.getFilter().getSubmodules().values().iterator().next();
            assertEquals("modules/sub", submodule.getPath().getPath());
            assertEquals(sub.git("rev-parse", "HEAD"), submodule.getState().getRepoData().getHead().getName());
            // A file inside the submodule belongs to the submodule's own model state, not to the
            // outer repository's.
            assertEquals(module, manager.findRepoModelState(module.resolve("s.txt")).getRepoRef().getPath());

            Files.writeString(module.resolve("s.txt"), "two\n");
            // Editing inside the submodule shows up in the outer model as the submodule path
            // modified.
            final RepoModel changed = await(manager, m -> changes(m).contains("modules/sub modified"));
            assertTrue(changed.getFilter().getSubmodules().values().iterator().next().getState().isModified());
        }
    }

    @Test
    void reportsDetachedHeadAndMergeInProgress() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("a.txt", "base\n");
        repo.commit("base");
        repo.git("checkout", "-q", "-b", "other");
        repo.write("a.txt", "other\n");
        repo.commit("other");
        repo.git("checkout", "-q", "main");
        repo.write("a.txt", "main\n");
        repo.commit("main");
        // Both branches changed a.txt, so the merge conflicts; the failing git call leaves the
        // repository mid-merge.
        assertThrows(IllegalStateException.class, () -> repo.git("merge", "other"));
        Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final RepositoryModelManager manager = context.getRepositoryManager(repo.dir);
            final RepoModel merging = await(manager, m -> m.getRepoConfig() != null && m.getRepoConfig().state() == RepoState.MERGE);
            assertTrue(merging.getFilter().getEntries().getFirst().getState().isConflicting());

            repo.git("merge", "--abort");
            // HEAD~1 is the base commit; checking it out detaches HEAD.
            repo.git("checkout", "-q", "--detach", "HEAD~1");
            final RepoModel detached = await(manager, m -> m.getRemote().getCurrentBranch() instanceof DetachedHeadEntry);
            assertEquals(RepoState.CLEAN, detached.getRepoConfig().state());
            assertEquals(RefName.HEAD, detached.getRemote().getHead());
            assertEquals(repo.git("rev-parse", "HEAD"), detached.getRemote().getCurrentBranch().getLine().getId().getName());
        }
    }

    /** Runs the UI's events until the manager's active model state satisfies the condition. */
    static RepoModel await(RepositoryModelManager manager, Predicate<RepoModel> condition) throws InterruptedException {
        final Display display = Display.getDefault();
        // Gives up after 20 seconds.
        final long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            final ModelView view = manager.getActiveRepoModel();
            if (view != null && condition.test(view.getModel())) {
                return view.getModel();
            }
            // false means no event was pending; a short sleep avoids spinning.
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        throw new AssertionError("The model did not get there in time");
    }

    static Set<String> names(Iterable<?> refs) {
        final Set<String> names = new TreeSet<>();
        // Accepts RefEntry or RefName; any other element fails the cast. The TreeSet drops
        // duplicates and sorts.
        refs.forEach(ref -> names.add((ref instanceof RefEntry entry ? entry.getRefName() : (RefName) ref).getShortName()));
        return names;
    }

    /** The working tree's changed and untracked files, as "path state". */
    static Set<String> changes(RepoModel model) {
        final Set<String> changes = new TreeSet<>();
        for (ModelEntry entry : model.getFilter().getEntries()) {
            // Untracked entries read as "untracked", other entries with a state give their status.
            if (entry.getState() != null) {
                changes.add(entry.getPath() + " " + (entry.getState().isUntracked() ? "untracked" : entry.getState().getStatus()));
            } else if (entry.isChanged()) {
                changes.add(entry.getPath() + " modified");
            }
        }
        return changes;
    }
}
