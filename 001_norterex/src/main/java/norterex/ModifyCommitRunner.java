package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts modifying the commits from the selected one up to HEAD: an interactive rebase that stops at each of them to be
 * amended, marked as "edit all" ({@link RebaseState#isEditAll()}).
 */
final class ModifyCommitRunner {

    private ModifyCommitRunner() {
    }

    /** Nothing to do for a commit of no known repository. */
    public static void run(@NotNull ObjectId commit, @Nullable CommentCharProvider repository, @NotNull SettingsStore settings, @NotNull CacheStore frame) {
        if (repository == null) {
            return;
        }
        settings.getTaskQueue().submit((environment, mode, cancelToken, handler) -> {
            try (TrailerContext context = environment.createClientEnvironment(repository)) {
                final List<ObjectId> parents = context.getRepoHandle().readCommit(commit).getParents();
                final GitArgs args = GitArgs.of("rebase", "-i", parents.isEmpty() ? "--root" : parents.getFirst().getName());
                final ByteArrayOutputStream errors = new ByteArrayOutputStream();
                final Consumer<Map<String, String>> environmentOf = env -> env.put("GIT_SEQUENCE_EDITOR", "sed -i -e 's/^pick /edit /'");
                // Stdin is empty, so git never waits for input. Only stderr is kept, for the error
                // message.
                final int exitCode = context.getGitExecutable().runCommand(args, repository.getPath(), environmentOf, new ByteArrayOutputStream(), errors,
                                                                           new ByteArrayInputStream(new byte[0]), null, cancelToken, CommandLogger.NONE,
                                                                           List.of(), false);
                // On failure no marker files are written, and git's error text is shown in the
                // message.
                if (exitCode != 0) {
                    final String error = errors.toString(StandardCharsets.UTF_8).trim();
                    return dialogs -> ErrorReporter.showMessage("sgHistoryModifyFailed", Messages.getModifyCommitsTitle(), "The commits can't be modified.",
                                                                error, true, dialogs);
                }
                // Written only after git started the rebase successfully.
                RebaseState.createMarkerFiles(false, true, context.getRepoHandle().getGitDirectory());
            }
            // No message to show on success.
            return null;
        });
    }
}
