package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens a Bitbucket Server pull request from a branch pushed to the repository, as on Bitbucket. */
final class StashTaskFactoryImpl extends BitbucketTaskFactory {

    StashTaskFactoryImpl(@NotNull TaskRequest rules, @NotNull AppContext context, @NotNull SettingsStore window) {
        super(rules, context, window);
    }

    @Override
    Opener findServer(@NotNull RepoSource source) {
        final StashServer server = StashTaskBase.detect(source, context);
        // Null when no Bitbucket Server is detected for the source; otherwise that server's own
        // pull request creation opens it.
        return server != null ? server::createPullRequest : null;
    }
}
