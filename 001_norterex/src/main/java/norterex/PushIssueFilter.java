package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Whether a push of the repositories resolves Jira issues: with the preference {@code jira.resolveOnPush}, where a repository
 * names a Jira server ({@link JiraUrl}); pending issues are those that a repository's pending commit message names.
 */
final class PushIssueFilter {

    private boolean issues;
    private boolean pendingIssues;

    PushIssueFilter(@NotNull Set repositories) {
        // With the preference off, both flags stay false and no repository config is read.
        if (!JiraPushManager.RESOLVE_ON_PUSH.getValue()) {
            return;
        }
        for (Object node : repositories) {
            final PushRepository repository = (PushRepository) node;
            // Elements must be PushRepository, or the cast fails; each reader is closed before the
            // next repository.
            try (ConfigReader reader = ConfigReader.open(repository.getPath(), repository.app.getGitExecutable().getRepoConfig())) {
                final JiraUrl url = JiraUrl.of(reader.getConfigFile());
                if (url != null) {
                    // One repository naming a Jira server is enough to set the flag.
                    issues = true;
                    final String pending = RebaseState.readTrimmedFile(reader.getGitDir().resolve("NORTEREX_PENDING_MESSAGE"));
                    // Once any repository's pending message names an issue, the flag stays set.
                    pendingIssues |= !IssueResolver.findIssues(pending, url, Set.of()).isEmpty();
                }
            } catch (GitException e) {
                // A repository whose config cannot be read is logged and skipped; the others still
                // count.
                JiraPushManager.LOG.error("Could not read the JIRA settings of " + repository.getPath(), e);
            }
        }
    }

    boolean hasIssues() {
        return issues;
    }

    boolean hasPendingIssues() {
        return pendingIssues;
    }
}
