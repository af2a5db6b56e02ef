package norterex;

import org.jetbrains.annotations.NotNull;

/** Loads a Bitbucket pull request anew (with the repository's others). */
final class BitbucketChangeAction extends ChangeAction {

    @NotNull
    private final RepoSource source;
    @NotNull
    private final AppContext context;

    BitbucketChangeAction(@NotNull BitbucketItem item, @NotNull RepoSource source, @NotNull SettingsStore window, @NotNull CacheStore cache,
                          @NotNull TaskRequest rules, @NotNull AppContext context) {
        super("Refresh Pull Request");
        this.source = source;
        this.context = context;
    }

    @Override
    protected void perform() {
        try {
            // refreshAll reloads everything of the repository, not only this pull request.
            context.getRepositoryManager(source.getRepository().getPath()).refreshAll();
        } catch (GitException e) {
            // The error is reported in a dialog, not thrown to the menu.
            ErrorReporter.report(e, true, context.getDialogHandler());
        }
    }
}
