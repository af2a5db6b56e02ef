package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Finds, in the background, the Jira server of each repository of a push, the commits of its branches that their upstreams
 * lack, and the issues these commits name; then the push can go on (see {@link JiraPushManager#runAfterResolve}).
 */
final class ResolvableIssuesTask implements Runnable {

    @NotNull
    private final JiraPushManager manager;
    @NotNull
    private final PushTargets targets;

    ResolvableIssuesTask(@NotNull JiraPushManager manager, @NotNull PushTargets targets) {
        this.manager = manager;
        this.targets = targets;
    }

    /**
     * Only one Jira server is served per push: the first repository with a URL sets it.
     * Repositories with another server or none are skipped and not recorded.
     */
    @Override
    public void run() {
        JiraUrl server = null;
        // Keeps issue keys in the order found, across all repositories.
        final Set<String> keys = new LinkedHashSet<>();
        final Set<IssueAction> actions = new HashSet<>();
        for (Map.Entry<Path, List<PushTarget>> repository : targets.getRepositories().entrySet()) {
            // Each repository's context is closed before the next opens.
            try (TrailerContext git = manager.context.createClientEnvironment(new FileLocation(repository.getKey()))) {
                final CommitMessageEditor repo = git.getRepoHandle();
                final JiraUrl url = JiraUrl.of(repo.getConfigFile());
                if (url == null || server != null && !server.equals(url)) {
                    continue;
                }
                server = url;
                final RemoteConfig remotes = RemoteConfig.fromConfig(repo.getConfigReader());
                final ResolvableActionsProvider allowed = new ResolvableActionsProvider(repo);
                final Map<RefName, ObjectId> branches = new HashMap<>();
                // A repository with no listed targets pushes its current branch.
                final List<PushTarget> pushed = repository.getValue().isEmpty() ? List.of(new PushTarget(RefName.HEAD, null)) : repository.getValue();
                for (PushTarget target : pushed) {
                    // HEAD means the current branch. Without one, or without a head commit, the
                    // target is skipped.
                    final RefName branch = RefName.HEAD.equals(target.getBranch()) ? repo.getCurrentBranch() : target.getBranch();
                    final ObjectId head = branch != null ? repo.getRefId(branch) : null;
                    if (head == null) {
                        continue;
                    }
                    final ObjectId upstream = (ObjectId) JiraPushManager.findIssueFor(branch, remotes, repo).key;
                    branches.put(branch, upstream);
                    actions.addAll(allowed.getResolvableActions(branch));
                    final ObjectWalker walker = ObjectWalker.forTree(repo);
                    // Without an upstream, the walk has only the branch head to go from.
                    if (upstream != null) {
                        walker.addStart(upstream);
                    }
                    walker.addTarget(head);
                    final List<ObjectId> commits = new ArrayList<>();
                    walker.collect(null, commits, null, CancelToken.NONE);
                    for (ObjectId commit : commits) {
                        for (JiraIssue issue : IssueResolver.findIssues(repo.readCommit(commit).getMessage(), url, keys)) {
                            keys.add(issue.getKey());
                        }
                    }
                }
                manager.jiraUrls.put(repository.getKey(), url);
                manager.initializedBranches.put(repository.getKey(), branches);
            } catch (RuntimeException e) {
                JiraPushManager.LOG.error("Could not determine the JIRA issues of " + repository.getKey(), e);
            }
        }
        // Without a server no resolver is made and no issues are fetched.
        final IssueResolver resolver = server != null ? new IssueResolver(manager.context, server, actions) : null;
        if (resolver != null) {
            resolver.fetch(keys);
        }
        // The resolver is set before readiness under the same lock, so whoever sees ready sees the
        // resolver. Readiness is always raised, even when everything failed.
        synchronized (manager.readyState) {
            manager.resolver = resolver;
            manager.readyState.set();
        }
    }
}
