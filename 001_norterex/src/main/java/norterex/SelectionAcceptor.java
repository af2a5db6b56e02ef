package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Hands a repository as the log shows it to the review providers, which load its pull requests and comments. */
final class SelectionAcceptor implements AcceptCallback {

    @NotNull
    private final RepoSelection selection;
    @NotNull
    private final CommitMessageEditor editor;
    private final boolean force;

    SelectionAcceptor(@NotNull RepositoryDispatcher dispatcher, @NotNull RepoSelection selection, @NotNull CommitMessageEditor editor, boolean force) {
        this.selection = selection;
        this.editor = editor;
        this.force = force;
    }

    @Override
    public boolean apply(@NotNull PullRequestProvider provider, @Nullable SiteIndex site) {
        // Both overloads pass the same selection, editor and force flag. Only the last argument
        // differs.
        return provider.refreshFromRemote(selection, editor, force, site);
    }

    @Override
    public boolean apply(@NotNull PullRequestManager manager, boolean allowed) {
        // Here the flag passed last is whether loading is allowed, not the site.
        return manager.loadReview(selection, editor, force, allowed);
    }
}
