package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import lombok.SneakyThrows;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the commit panel and the log's commit actions get from the window of a repository: its commit messages, the
 * runner of its commit jobs, the log to take messages from and select commits in, and the program's context.
 */
public final class RepoHandleHolder implements CommitDialogContext, ProgressSink, GitContextSource, StatusModel, PushOptions {

    @NotNull
    private final AppContext app;
    @NotNull
    private final Path root;
    @NotNull
    private final LogGraphView log;
    @NotNull
    private final CommitMessages messages = new CommitMessages(new RepositoryStateStore());
    @NotNull
    private final JobRunner jobRunner;
    @NotNull
    private final CommitModel commitModel;
    @Nullable
    private GravatarCache gravatarCache;

    public RepoHandleHolder(@NotNull AppContext app, @NotNull Path root, @NotNull LogGraphView log) {
        this.app = app;
        this.root = root;
        this.log = log;
        this.jobRunner = new JobRunner(app);
        // Keyed by the repository directory. RepoKey compares normalized absolute paths, so equal
        // directories given differently give one key.
        this.commitModel = ModelService.instance().forSettings(new RepoKey(ConfigReader.resolveGitDir(root, root)));
        final Consumer<HistoryTarget> view = this::select;
        commitModel.getHistory().addView(view);
        // Unregisters the view once the log's table is disposed, so the history stops calling into
        // a disposed table.
        log.getTable().addDisposeListener(event -> commitModel.getHistory().removeView(view));
    }

    @NotNull
    public CommitMessages getCommitMessages() {
        return messages;
    }

    @NotNull
    public JobRunner getJobRunner() {
        return jobRunner;
    }

    @NotNull
    public ReviewRef getReviewRef() {
        return new FileLocation(root);
    }

    /** "Commit and push" pushes to the branch's upstream, or a new branch to the default push remote. */
    @Nullable
    @Override
    public String getRemote() {
        // Null leaves the choice to the upstream or the default push remote, as described above.
        return null;
    }

    @NotNull
    @Override
    public List<String> getOptions() {
        return List.of();
    }

    @NotNull
    public CommitModel getCommitModel() {
        return commitModel;
    }

    /** Brings the view to the front. */
    public void showView(@NotNull HistoryTab tab, @Nullable Object argument) {
        // The tab and argument are not used; this only focuses the log table.
        log.getTable().setFocus();
    }

    @NotNull
    @Override
    public CommitFactory getCommitFactory() {
        // Only the id and parents are copied; filtered has no effect.
        return (from, filtered) -> new Commit(from.getId(), from.getParents());
    }

    @NotNull
    @Override
    public ThemeSource getThemeSource() {
        return new ThemeSource();
    }

    @NotNull
    @Override
    public LogSource getLogSource() {
        // Walks first parents only, starting at HEAD, up to count commits. An unborn HEAD gives an
        // empty list. E.g. count 3 gives HEAD, its first parent and that commit's first parent,
        // even across merges.
        return (repository, count) -> {
            final List<BlameLine> commits = new ArrayList<>();
            // Each call opens its own reader and closes it after the walk.
            try (ConfigReader reader = ConfigReader.open(repository.getPath(), app.getGitExecutable().getRepoConfig())) {
                for (ObjectId id = reader.getHeadId(); id != null && commits.size() < count; ) {
                    final BlameLine commit = reader.readCommit(id);
                    commits.add(commit);
                    id = commit.getParents().isEmpty() ? null : commit.getParents().getFirst();
                }
            }
            return commits;
        };
    }

    @NotNull
    @Override
    public AppContext getBranchSource() {
        return app;
    }

    @NotNull
    @Override
    public CommitMessageProvider getStatusSource() {
        return messages;
    }

    @NotNull
    @Override
    public Settings getSettings() {
        return app.getSettings();
    }

    /** Lines that start with the repository's comment character (core.commentChar), unless messages are taken literally. */
    @NotNull
    @Override
    public Predicate<String> getCommentFilter() {
        if (getThemeSource().getMode() == CommentMode.LITERAL) {
            // In literal mode no line counts as a comment.
            return line -> false;
        }
        String commentChar;
        try (ConfigReader reader = ConfigReader.open(root, app.getGitExecutable().getRepoConfig())) {
            commentChar = ConfigKey.CORE_COMMENT_CHAR.getStringNonNull(reader.getConfigFile());
        }
        // Copied into a final local so the lambda can capture it.
        final String prefix = commentChar;
        // Uses startsWith, so a line with spaces before the comment character is kept.
        return line -> line.startsWith(prefix);
    }

    @NotNull
    @Override
    public CommitStore getCommitStore() {
        return new CommitStore() {
            @Override
            public Commit create(@NotNull ObjectId id, int seq, boolean matching, CommitKind kind, @Nullable Status file, boolean tentatively, boolean isHead) {
                return new Commit(id, List.of());
            }

            @Override
            @SneakyThrows
            public Commit createFromText(@NotNull String id, @NotNull CommitData cached) {
                // A checked exception from parsing the id is rethrown unchecked by SneakyThrows.
                return new Commit(ObjectIds.parse(id), List.of());
            }

            @Override
            public Commit copy(Commit from) {
                return new Commit(from.getId(), from.getParents());
            }

            @Override
            public void rewrite(Commit from, Commit to, Map<ObjectId, Commit> mapping) {
                // Only records the mapping from the old id to the new commit.
                mapping.put(from.getId(), to);
            }

            @NotNull
            @Override
            public CommitIndex getIndex() {
                return new CommitIndex() {
                };
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls create only one cache.
     */
    @NotNull
    @Override
    public synchronized GravatarCache getGravatarCache() {
        if (gravatarCache == null) {
            // Created on the first call. Display.getCurrent() is null off the SWT UI thread, so
            // that thread should make the first call.
            gravatarCache = new GravatarCache(app.getProxySettings(), NullTrackedStore.INSTANCE, Display.getCurrent(), app.getSettings());
        }
        return gravatarCache;
    }

    @NotNull
    @Override
    public StatusModel getStatusModel() {
        return this;
    }

    /** Selects the commit in the log, if shown. */
    private void select(@NotNull HistoryTarget target) {
        final List<GraphRow> rows = log.getRows();
        // A linear scan of the shown rows. A commit that is not shown leaves the selection as it
        // was.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getId().equals(target.getCommit())) {
                log.getTable().setSelection(i);
                return;
            }
        }
    }
}
