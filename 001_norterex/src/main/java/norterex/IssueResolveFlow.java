package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves the Jira issues that the commits of repositories' branches name since their upstreams: determines them in the
 * background, offers them, then (after the push, for a push) applies the allowed transition to the accepted ones.
 */
final class IssueResolveFlow {

    @NotNull
    private final SettingsStore context;
    @NotNull
    private final CacheStore store;
    @NotNull
    private final IssueResolveUi ui;

    IssueResolveFlow(@NotNull SettingsStore context, @NotNull CacheStore store, @NotNull IssueResolveUi ui) {
        this.context = context;
        this.store = store;
        this.ui = ui;
    }

    /** Resolves the issues of the repositories' branches without pushing (values: {@link CacheRequest}s of the branches). */
    void start(@NotNull Map map) {
        run(map, false);
    }

    /** As {@link #start}; with {@code push}, each repository's checked out branch is pushed and the issues resolved after that. */
    void run(@NotNull Map map, boolean push) {
        // A raw map: keys must be PushRepository and values CacheRequest, or the casts throw
        // ClassCastException.
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) map).entrySet()) {
            final PushRepository repository = (PushRepository) entry.getKey();
            final AppContext app = repository.app;
            final DialogResultHandler dialogs = context.getDialogHandler();
            // Each repository gets its own manager, so its issues are determined and offered on
            // their own.
            final JiraPushManager manager = new JiraPushManager(app, ui, app.getExecutor(), dialogs);
            // The request's first must be the list of the repository's branches.
            manager.scheduleResolution(JiraPushManager.buildRequests(Map.of(repository, (List<?>) ((CacheRequest) entry.getValue()).first)));
            final JiraPushState state = new JiraPushState(manager);
            final BiConsumer<CommitMessageEditor, RefName> resolve = (repo, branch) -> manager.runResolveTasks(repo, Set.of(branch));
            // Once the issues are settled, this pushes, or without a push resolves the current
            // branch's issues in a task.
            manager.runAfterResolve(manager.createIssueField(repository), () -> {
                if (push) {
                    repository.push(resolve);
                } else {
                    TaskRunner.run((mode, cancelToken) -> {
                        // The environment is closed when the task ends.
                        try (TrailerContext git = app.createClientEnvironment(repository)) {
                            final RefName branch = git.getRepoHandle().getCurrentBranch();
                            // With no current branch, no issue is resolved.
                            if (branch != null) {
                                resolve.accept(git.getRepoHandle(), branch);
                            }
                        }
                        return null;
                    }, app.getExecutor(), "JIRA", false, false, dialogs);
                }
            }, keys -> {
                // An empty set of keys records noIssues rather than accepted.
                state.putState(new RepositoryJiraState(repository, keys.isEmpty() ? RepositoryJiraState.Status.noIssues : RepositoryJiraState.Status.accepted));
                state.writeMarkerFiles("push", store);
            }, dialogs);
        }
    }
}
