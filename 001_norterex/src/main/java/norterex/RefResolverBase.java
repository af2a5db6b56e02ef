package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Assigns working tree changes to a commit, which it resolves from its selection: amends the files' changes into HEAD. */
public abstract class RefResolverBase<T> {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.assign");

    @NotNull
    private final SettingsStore options;

    protected RefResolverBase(@NotNull SettingsStore options, @NotNull CacheStore actionContext) {
        this.options = options;
    }

    /** The commit the item stands for. */
    @Nullable
    protected abstract ObjectId getRevision(T item);

    /** Assigns the files' changes to HEAD. */
    public void assign(@NotNull CommentCharProvider repo, @NotNull List files) {
        // Does nothing when there is no HEAD.
        final ObjectId head = repo.getHead();
        if (head != null) {
            assign(repo, head, files);
        }
    }

    /** Amends the files' changes into the commit, which must be HEAD's; its message stays. */
    public void assign(@NotNull CommentCharProvider repo, @NotNull ObjectId commit, @NotNull List files) {
        // Fails at once, before anything is queued: only HEAD can be amended.
        Check.isTrue(commit.equals(repo.getHead()), "changes are assigned to HEAD");
        // Runs later on the command queue, not on the caller's thread.
        options.getCommandQueue().submit(new RepositoryCommand(repo) {
            @Nullable
            @Override
            protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext context, @NotNull Console console, @NotNull Output output,
                                            @NotNull Mode mode, @NotNull CancelToken cancelToken) throws VcsException {
                LOG.debug("Assign " + files + " to " + commit);
                // The commit's own message is read so that the amend keeps it.
                final BlameLine info = context.getRepoHandle().getConfigReader().readCommit(commit);
                context.getCommitter().commitFiles(files, info.getMessage(), true, false, false, null, console.getOutputListener(), mode);
                // Views learn that HEAD changed only after the amend has been committed.
                output.notifyChanged(repository, ChangeType.HEAD, false);
                // No follow-up action.
                return null;
            }
        }, new CommandDescription("Assign Changes"));
    }
}
