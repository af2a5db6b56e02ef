package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Finds out whether pushing branches replaces commits of the remote branches they go to: a push is not fast-forward where
 * the remote branch's commit is no ancestor of the pushed one. The remote is asked for its branches, or the remote-tracking
 * branches are taken as they were last fetched.
 */
final class ForcePushCheck {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.push");

    /**
     * Raw list: each element is a RefName, and RefName.HEAD stands for the checked out branch.
     */
    @NotNull
    private final List branches;
    private final boolean askRemote;
    @NotNull
    private final ReviewRef repository;
    @NotNull
    private final AppContext context;
    @NotNull
    private final Executor executor;

    private ForcePushCheck(@NotNull List branches, boolean askRemote, @NotNull ReviewRef repository, @NotNull AppContext context, @NotNull Executor executor) {
        this.branches = branches;
        this.askRemote = askRemote;
        this.repository = repository;
        this.context = context;
        this.executor = executor;
    }

    @NotNull
    static ForcePushCheck create(@NotNull List branches, boolean askRemote, @NotNull RepositoryNode repository, @NotNull AppContext context,
                                 @NotNull Executor executor) {
        return new ForcePushCheck(branches, askRemote, repository, context, executor);
    }

    /** Checks in the background; the consumer gets the result on the UI thread. */
    void run(@NotNull DialogResultHandler handler, @NotNull Consumer<ForcePushInfo> consumer) {
        // evaluate runs on the executor; the consumer is only called from the callback returned to
        // TaskRunner.
        TaskRunner.run((mode, cancelToken) -> {
            final ForcePushInfo info = evaluate(branches, askRemote, repository, context, executor);
            return dialogs -> consumer.accept(info);
        }, executor, PushUi.getTitle(), false, false, handler);
    }

    /**
     * What pushing the branches (HEAD for the checked out one) to their push targets does; where the repository can't be
     * read, nothing is known to be replaced, and the push itself tells.
     */
    @NotNull
    static ForcePushInfo evaluate(@NotNull List branches, boolean askRemote, @NotNull ReviewRef repository, @NotNull AppContext context,
                                  @NotNull Executor executor) {
        final List<RefName> replaced = new ArrayList<>();
        boolean unseen = false;
        boolean existing = false;
        // try-with-resources closes the environment even when the check fails.
        try (TrailerContext git = context.createClientEnvironment(repository)) {
            final CommitMessageEditor repo = git.getRepoHandle();
            final RemoteConfig remotes = RemoteConfig.fromConfig(repo.getConfigReader());
            for (Object name : branches) {
                // HEAD becomes the current branch; on a detached HEAD that is null and the entry
                // is skipped.
                final RefName branch = RefName.HEAD.equals(name) ? repo.getCurrentBranch() : (RefName) name;
                final ObjectId commit = branch != null ? repo.getRefId(branch) : null;
                final TrackingInfo upstream = branch != null ? remotes.getTracking(branch) : null;
                // A branch without a commit or without an upstream has nothing to compare and is
                // skipped.
                if (commit == null || upstream == null) {
                    continue;
                }
                final RefName target = upstream.getBaseRef();
                // With askRemote, the remote is asked once for each branch; otherwise the
                // remote-tracking ref is used as last fetched.
                final ObjectId current = askRemote
                                         ? new RemoteRefLister(repository.getPath(), context.getGitExecutable(), context.getGitExecutable().getRepoConfig())
                                                 .findRef(target.requireRemote(), RefName.ofBranch(target.getBranchName()), ProcessOutputListener.SILENT, CancelToken.NONE)
                                         : repo.getRefId(target);
                // A target that doesn't exist yet is only created by the push, so it is neither
                // replaced nor counted as existing.
                if (current == null) {
                    continue;
                }
                existing = true;
                final boolean known = repo.contains(current);
                // A remote commit not found here can't be checked, so it counts as replaced. The
                // same commit replaces nothing; otherwise the target is replaced unless its commit
                // is an ancestor of the pushed one.
                if (!known || !current.equals(commit) && !ObjectWalker.isReachable(commit, current, repo, CancelToken.NONE)) {
                    replaced.add(target);
                    // Set once any replaced target's commit is not in the local repository.
                    unseen |= !known;
                }
            }
        } catch (RuntimeException e) {
            LOG.error("Could not check whether the push replaces remote commits", e);
        }
        // A force is required exactly when some target is replaced; a force is possible when any
        // target exists.
        return new ForcePushInfo(replaced, !replaced.isEmpty(), unseen, existing);
    }
}
