package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrackingHelperTest {

    @TempDir
    Path tmp;

    @Test
    void setsStopsAndResetsTrackingThroughItsDialogs() throws Exception {
        final GitRepo repo = new GitRepo(tmp.resolve("repo"));
        repo.write("a.txt", "a\n");
        repo.commit("first");
        // A bare origin with both branches pushed provides origin/main and origin/feature.
        repo.git("init", "-q", "--bare", tmp.resolve("origin.git").toString());
        repo.git("remote", "add", "origin", tmp.resolve("origin.git").toString());
        repo.git("branch", "feature");
        repo.git("push", "-q", "origin", "main", "feature");
        final TrailerContext context = repo.context();
        final RefName feature = RefName.ofBranch("feature");
        final RefName originFeature = RefName.ofRemote("origin", "feature");
        final BranchesModel branches = new BranchesModel(List.of(new RefItem(RefName.ofBranch("main")), new RefItem(feature),
                new RefItem(RefName.ofRemote("origin", "main")), new RefItem(originFeature)));

        final List<String> asked = new ArrayList<>();
        final DialogResultHandler answers = (id, choices, ask) -> {
            asked.add(id + choices);
            // Picks origin/feature where it is offered; otherwise indexOf gives -1 and 0 is
            // answered, the first choice.
            return Math.max(0, choices.indexOf("origin/feature"));
        };
        // Runs each command at once on the calling thread, so its effect is visible right after
        // the prompt returns; VcsException is wrapped because submit does not declare it.
        final CommandQueue queue = new CommandQueue() {
            @Override
            public void submit(RepositoryCommand command, CommandDescription description) {
                final Console console = stub(Console.class, Map.of("getOutputListener", ProcessOutputListener.SILENT));
                try {
                    command.execute(stub(Repository.class, Map.of()), context, console, Output.DEFAULT, Mode.NONE, CancelToken.NONE);
                } catch (VcsException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public boolean isProcessingCommand() {
                return false;
            }
        };
        final SettingsStore options = stub(SettingsStore.class, Map.of("getDialogHandler", answers, "getCommandQueue", queue));
        final TrackingHelper helper = new TrackingHelper();

        // A single unset branch leads to a ref selection dialog, the first id in asked.
        final BranchSelection untracked = selection(branches, new BranchState(new RefItem(feature), null, originFeature));
        assertTrue(helper.canSetTracking(untracked, () -> false));
        helper.promptSetTracking(untracked, options);
        assertEquals("origin/feature", repo.git("rev-parse", "--abbrev-ref", "feature@{upstream}"));

        final BranchSelection tracked = selection(branches, new BranchState(new RefItem(feature), originFeature, null));
        assertTrue(helper.canStopTracking(tracked, () -> false));
        helper.promptResetTracking(tracked, options);
        // Resetting removes the branch's whole config section, not just its upstream.
        assertFalse(repo.read(".git/config").contains("[branch \"feature\"]"));

        // A selected local and remote pair needs only a confirmation, with no ref choice.
        final BranchSelection pair = selection(branches, new BranchState(new RefItem(feature), null, null),
                new BranchState(new RefItem(originFeature), null, null));
        assertTrue(helper.canSetTracking(pair, () -> false));
        helper.promptSetTracking(pair, options);
        assertEquals("origin/feature", repo.git("rev-parse", "--abbrev-ref", "feature@{upstream}"));

        // One dialog id per prompt, in call order, with the choices offered.
        assertEquals(List.of("sgRefSelection[main, origin/main, origin/feature]", "sgBranchTrackingResetConfirm[Stop Tracking, Cancel]",
                "sgBranchTrackingSetConfirm[Set Tracking, Cancel]"), asked);
    }

    private BranchSelection selection(BranchesModel branches, BranchState... states) {
        return stub(BranchSelection.class, Map.of("isRefSelection", true, "hasBranchStates", true, "getBranchStates", List.of(states),
                "getSingleBranchState", states[0], "getBranchesModel", branches, "getRepository", new FileLocation(tmp.resolve("repo"))));
    }

    /** An implementation answering each method by its name from the map (null for the others). */
    private static <T> T stub(Class<T> type, Map<String, Object> results) {
        // Methods missing from the map return null, which throws NullPointerException for
        // primitive return types, so every boolean the code under test asks for must be mapped;
        // overloads share one answer.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> results.get(method.getName())));
    }
}
