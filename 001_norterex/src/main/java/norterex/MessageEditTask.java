package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives a commit another message: the commit and the later ones up to HEAD are written anew (their trees stay, so the
 * working tree and index are not touched) and the branch is moved to the new HEAD.
 */
final class MessageEditTask implements EditTask {

    @NotNull
    private final CommentCharProvider repository;
    @NotNull
    private final ObjectId commitId;
    @NotNull
    private final String message;
    @NotNull
    private final Runnable succeeded;
    @NotNull
    private final String title;

    MessageEditTask(@NotNull CommentCharProvider repository, @NotNull ObjectId commitId, @NotNull String message, @NotNull TaskRunner taskRunner,
                    @NotNull Settings commitOptions, @NotNull Runnable succeeded, @NotNull String title) {
        this.repository = repository;
        this.commitId = commitId;
        this.message = message;
        this.succeeded = succeeded;
        this.title = title;
    }

    @Override
    public TrailerAction run(@NotNull EnvironmentFactory environment, @NotNull Mode mode, @NotNull CancelToken cancelToken,
                             @NotNull DialogResultHandler handler) throws GitException {
        // Logs the title, the commit id and the repository path.
        LOGGER.info(title + ": " + commitId.getName() + " in " + repository.getPath());
        try (TrailerContext context = environment.createClientEnvironment(repository)) {
            // A null author keeps each commit's own author.
            rewrite(context, commitId, message, null);
        } catch (GitException e) {
            // On failure the error is reported in the UI step, and succeeded does not run.
            return dialogs -> ErrorReporter.report(e, true, dialogs);
        }
        // succeeded runs in the UI step, only after the branch has been moved.
        return dialogs -> succeeded.run();
    }

    /**
     * Writes the commit anew with the message and author (those it has where null), and the later commits of HEAD's
     * first-parent line on top of it; moves HEAD's branch (or HEAD) to the new HEAD commit.
     */
    @NotNull
    static ObjectId rewrite(@NotNull TrailerContext context, @NotNull ObjectId commitId, @Nullable String message, @Nullable AuthorInfo author)
            throws GitException {
        final ConfigReader reader = context.getRepoHandle().getConfigReader();
        final ObjectId head = reader.getHeadId();
        final List<BlameLine> later = new ArrayList<>();
        ObjectId id = head;
        // Walks HEAD's first parents down to the commit, collecting the commits above it. For HEAD
        // C, then B, then the target A, later is [B, C].
        while (id != null && !id.equals(commitId)) {
            final BlameLine commit = reader.readCommit(id);
            later.addFirst(commit);
            // A root commit ends the walk with null.
            id = commit.getParents().isEmpty() ? null : commit.getParents().getFirst();
        }
        // A null id means the root, or no HEAD, was reached without meeting the commit.
        if (id == null) {
            throw new GitException("The commit " + commitId.getName() + " is not in the first-parent history of HEAD.");
        }
        final BlameLine edited = reader.readCommit(commitId);
        // Same tree and parents. Only the message and author can differ.
        ObjectId rewritten = reader.commitTree(edited.getTreeId(), edited.getParents(), author != null ? author : edited.getAuthor(), null,
                                               message != null ? message : edited.getMessage());
        for (BlameLine commit : later) {
            final List<ObjectId> parents = new ArrayList<>(commit.getParents());
            // Only the first parent is replaced. A merge's other parents keep their ids.
            parents.set(0, rewritten);
            // Each later commit keeps its tree, author and message.
            rewritten = reader.commitTree(commit.getTreeId(), parents, commit.getAuthor(), null, commit.getMessage());
        }
        // A null branch means HEAD is not on a branch, so HEAD itself is moved. If the commit is
        // HEAD, later is empty and the edited commit becomes HEAD.
        final RefName branch = (RefName) reader.findHead(false).first;
        context.getBrancher().moveBranch(branch != null ? branch : RefName.HEAD, rewritten, "norterex: rewrite " + commitId.getName(),
                                         ProcessOutputListener.DEFAULT);
        return rewritten;
    }
}
