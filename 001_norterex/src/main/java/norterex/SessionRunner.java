package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs checks on an opened repository's commits, e.g. whether they are pushed, in the calling thread. */
final class SessionRunner {

    /** A check on the opened repository. */
    @FunctionalInterface
    interface Check<T> {
        T apply(@NotNull Session session) throws GitException;
    }

    @NotNull
    private final CommitMessageEditor repository;

    SessionRunner(@NotNull CommitMessageEditor repository) {
        this.repository = repository;
    }

    /** The check's result; where the repository can't be read, an IllegalStateException with the GitException as its cause. */
    <T> T run(@NotNull Check<T> check) {
        try {
            // Each run gets a new Session, so pushed states are not cached across runs.
            return check.apply(new Session(repository));
        } catch (GitException e) {
            // Wrapped unchecked so checks can run inside lambdas. guard turns it back into a
            // GitException.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Runs the action once the user agrees to modify the pushed commits among those that rewriting the commit changes: the
     * commit and those after it up to HEAD (asked only if one of them is pushed). The commits are read in the background.
     */
    static void guard(@NotNull CommentCharProvider repository, @NotNull TaskRunner runner, @NotNull ObjectId commit, @NotNull String title,
                      @NotNull Runnable action) {
        // Runs on the task runner, not the caller's thread.
        runner.submit((environment, mode, cancelToken, handler) -> {
            // The context is closed once the guard returns or fails.
            try (TrailerContext context = environment.createClientEnvironment(repository)) {
                // The first parent is the one the rewrite goes back to.
                final List<ObjectId> parents = context.getRepoHandle().readCommit(commit).getParents();
                // a first commit's rewrite changes all commits up to HEAD: none (the all-zero id) is left out
                return PushedCommitsGuard.guardRebase(repository, new SessionRunner(context.getRepoHandle()),
                                                      parents.isEmpty() ? ObjectId.fromRaw(new byte[20]) : parents.getFirst(), title, action);
            } catch (IllegalStateException e) {
                // Turns the wrapped failure back into a GitException with its original cause.
                throw new GitException(e.getMessage(), e.getCause());
            }
        });
    }

    /** The opened repository, with what its checks need. */
    static final class Session {

        @NotNull
        private final CommitMessageEditor repository;
        /**
         * Null until first asked, then filled once per session.
         */
        @Nullable
        private Set<ObjectId> pushed;

        private Session(@NotNull CommitMessageEditor repository) {
            this.repository = repository;
        }

        @NotNull
        CommitMessageEditor getRepository() {
            return repository;
        }

        /** A walker over the repository's commits. */
        @NotNull
        GraphWalker createWalker() {
            return new GraphWalker(id -> {
                final CommitInfo commit = repository.getCommitInfo(id);
                // Null parents stand for a commit the repository lacks.
                return commit != null ? commit.getParents() : null;
            });
        }

        /** The commit; with {@code required}, a failure if the repository lacks it. */
        @Nullable
        CommitInfo getCommit(@NotNull ObjectId id, boolean required) throws GitException {
            final CommitInfo commit = repository.getCommitInfo(id);
            if (commit == null && required) {
                // Without required, a missing commit gives null instead.
                throw new GitException("Commit " + id.getName() + " not found.");
            }
            return commit;
        }

        /** The commits reachable from the starts. */
        @NotNull
        Set<ObjectId> reach(@NotNull Set<ObjectId> starts) {
            final GraphWalker walker = createWalker();
            starts.forEach(walker::markStart);
            // A new set, so callers may change it.
            return new HashSet<>(walker.walk());
        }

        @NotNull
        PushState getPushState(@NotNull CommitInfo commit) {
            // Computed once per session: every commit reachable from a remote ref's target counts
            // as pushed.
            if (pushed == null) {
                final Set<ObjectId> remote = new HashSet<>();
                for (Map.Entry<RefName, ObjectId> ref : repository.getConfigReader().readRefs(false).entrySet()) {
                    if (ref.getKey().isRemote()) {
                        remote.add(ref.getValue());
                    }
                }
                pushed = reach(remote);
            }
            // Any commit not reachable from a remote ref counts as unpushed.
            return pushed.contains(commit.getId()) ? PushState.pushed : PushState.unpushed;
        }
    }
}
