package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rewrites HEAD's history from the oldest of the commits that a subclass collects: the subclass plans the commits anew
 * (each picked, or some combined into one) and an interactive rebase makes them. Local changes are stashed meanwhile
 * where stash settings are given. A rebase that stops for conflicts is left for the user to continue or abort.
 */
public abstract class RewriteOperation extends AbstractRepoOperation {

    protected static final Logger logger = LoggerFactory.getLogger("norterex.operation.rewrite");

    @NotNull
    private final String title;
    @Nullable
    private final GlobalStashSettingsProvider settings;
    @NotNull
    private final DialogResultHandler handler;

    protected RewriteOperation(@NotNull String title, @NotNull CommentCharProvider repo, @NotNull OperationContext context,
                               @Nullable GlobalStashSettingsProvider settings, @NotNull DialogResultHandler handler) {
        super(repo);
        this.title = title;
        this.settings = settings;
        this.handler = handler;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    /** The commits to rewrite (a collection of ids: they and all after them up to HEAD are rewritten) and what {@link #buildRewrite} is given with them. */
    @NotNull
    protected abstract ImageResult collectCommits(@NotNull CommitMessageEditor repository);

    /**
     * The new commits (a list of {@link RewriteItem}s, oldest first) of the original ones (oldest first), and the index of the
     * one made anew.
     */
    @NotNull
    protected abstract CacheRequest buildRewrite(@NotNull List<ObjectId> originals, @Nullable Object customData);

    @Nullable
    @Override
    protected OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                      @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
        final CommitMessageEditor repository = trailer.getRepoHandle();
        final ImageResult collected = collectCommits(repository);
        // A set, so a duplicate id counts once; each is crossed off when the walk reaches it.
        final Set<ObjectId> pending = new HashSet<>((Collection<ObjectId>) collected.first);
        final List<ObjectId> originals = new ArrayList<>();
        // Walks first parents back from HEAD until every collected commit is seen; originals gets
        // all commits passed, oldest first, and base ends as the parent of the oldest.
        ObjectId base = repository.getHeadId();
        while (!pending.isEmpty()) {
            if (base == null) {
                // Reached when the first-parent chain ends before all collected commits were
                // found, or when HEAD has no id.
                throw new GitException("The commits are not in the history of HEAD.");
            }
            originals.addFirst(base);
            pending.remove(base);
            final List<ObjectId> parents = repository.readCommit(base).getParents();
            // A root commit leaves base null, which later means rebasing with --root.
            base = parents.isEmpty() ? null : parents.getFirst();
        }
        final StringBuilder todo = new StringBuilder();
        for (Object item : (List<?>) buildRewrite(originals, collected.second).first) {
            todo.append(((RewriteItem) item).toTodo());
        }
        final GitArgs args = GitArgs.of("rebase", "-i");
        if (settings != null) {
            args.add("--autostash");
        }
        // The rebase starts after base, so the oldest collected commit is the first rewritten.
        args.add(base != null ? base.getName() : "--root");
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        final int exitCode;
        try {
            final Path todoFile = Files.writeString(Files.createTempFile("norterex-todo", ".txt"), todo);
            final Consumer<Map<String, String>> editor = env -> env.put("GIT_SEQUENCE_EDITOR", "cp '" + todoFile + "'");
            try {
                // Output is dropped and stdin is empty, so the run never waits for input; stderr
                // is kept for the messages.
                exitCode = trailer.getGitExecutable().runCommand(args, trailer.getRepoPath(), editor,
                                                                 new ByteArrayOutputStream(), errors, new ByteArrayInputStream(new byte[0]), null, cancel,
                                                                 CommandLogger.NONE, List.of(), false);
            } finally {
                // Deleted whether or not the run succeeded.
                Files.delete(todoFile);
            }
        } catch (IOException e) {
            throw new GitException(e);
        }
        final String error = errors.toString(StandardCharsets.UTF_8).trim();
        if (exitCode == 0) {
            return null;
        }
        // git keeps rebase-merge while an interactive rebase is stopped; without it no rebase is
        // in progress, so a non-zero exit is a plain failure.
        if (!Files.isDirectory(repository.getGitDirectory().resolve("rebase-merge"))) {
            throw new GitException(title + " failed: " + error);
        }
        // The stopped rebase stays in place for the user; git's stderr is shown as the details.
        return dialogs -> ErrorReporter.showMessage("sgRewriteStopped", title, "The rebase stopped: resolve the conflicts, then continue or abort it.", error,
                                                    false, handler);
    }
}
