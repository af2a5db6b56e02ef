package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens repositories to read commits and their diffs with the program's git. */
final class CommitDiffSource implements DisplayOptions {

    @NotNull
    private final GitExecutable git;

    CommitDiffSource(@NotNull GitExecutable git) {
        this.git = git;
    }

    /** Opens the repository; {@code depth} is how many parents of a commit are read at most. */
    @NotNull
    Session open(@NotNull ReviewRef repository, int depth) {
        // Each call opens a new context, and the returned session owns it.
        return new Session(new TrailerContext(git, repository.getPath()));
    }

    /** An opened repository; close it when done. */
    static final class Session implements AutoCloseable {

        @NotNull
        private final TrailerContext context;

        Session(@NotNull TrailerContext context) {
            this.context = context;
        }

        /**
         * Editor and status are this same session, so closing through any of them closes the one
         * context.
         */
        @NotNull
        Session getEditor() {
            return this;
        }

        @NotNull
        Session getStatus() {
            return this;
        }

        @NotNull
        BlameLine getBlame(@NotNull ObjectId commit) throws GitException {
            // Runtime failures of the read become a GitException with the same message.
            try {
                return context.getRepoHandle().readCommit(commit);
            } catch (RuntimeException e) {
                throw new GitException(e.getMessage(), e);
            }
        }

        /** The diff of the commit against the base (all its files if none), at most {@code maxBytes} long. */
        @NotNull
        byte[] getDiff(@NotNull ObjectId commit, @Nullable ObjectId base, int maxBytes) throws GitProcessException {
            try {
                // A GitException from git becomes a GitProcessException.
                return context.getStatusChecker().getDiff(commit, base, maxBytes);
            } catch (GitException e) {
                throw new GitProcessException(e);
            }
        }

        @Override
        public void close() throws IOException {
            // Closes the context; the session must not be used after this.
            context.close();
        }
    }
}
