package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs "git bisect" in a repository. */
public final class BisectSupport extends PathCommand {

    public BisectSupport(@NotNull ReviewRef repository, @NotNull CommandTask context) {
        super(repository, context);
    }

    /** Starts a bisect, with HEAD marked bad if asked. */
    public void start(boolean badHead, @NotNull ProcessOutputListener listener) throws CommandException {
        execute(GitArgs.of("bisect", "start"), listener);
        if (badHead) {
            // HEAD is marked bad only after the bisect has started.
            execute(GitArgs.of("bisect", "bad"), listener);
        }
    }

    /**
     * Marks the commit (HEAD if null) good or bad; git then checks out the next commit to test.
     *
     * @return the first bad commit once git has found it, else null
     */
    @Nullable
    public ObjectId mark(boolean good, @Nullable ObjectId commit, @NotNull ProcessOutputListener listener) throws RepositoryException {
        final GitArgs args = GitArgs.of("bisect", good ? "good" : "bad");
        if (commit != null) {
            args.add(commit.getName());
        }
        // The anonymous listener cannot assign a local variable, so the found id is kept in this
        // holder.
        final ObjectCache found = new ObjectCache();
        try {
            execute(args, new LineOutputListener(listener) {
                @Override
                public void processLine(@NotNull String line) {
                    // Each line still reaches the caller's listener before it is checked.
                    super.processLine(line);
                    // git prints "<id> is the first bad commit"; the id is the text before the
                    // first space.
                    if (line.endsWith(" is the first bad commit")) {
                        found.set(line.substring(0, line.indexOf(' ')));
                    }
                }
            });
            // Null when no such line came, i.e. git has checked out another commit to test.
            return found.get() != null ? ObjectIds.parse((String) found.get()) : null;
        } catch (GitException e) {
            // git's explanation, e.g. that no bisect runs
            throw new RepositoryException(e.getDetails() != null ? e.getDetails().strip() : String.valueOf(e.getMessage()));
        }
    }

    /** Ends the bisect; HEAD goes back to where it was at the start. */
    public void reset(@NotNull ProcessOutputListener listener) throws CommandException {
        execute(GitArgs.of("bisect", "reset"), listener);
    }
}
