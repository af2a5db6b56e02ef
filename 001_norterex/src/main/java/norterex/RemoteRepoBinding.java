package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A remote of a repository bound to the hosted repository it is on, with the account that reaches it; its refs are the remote's branches. */
final class RemoteRepoBinding extends RepoMatch implements RemoteBinding, RepoLink, RefMatcher {

    @NotNull
    private final RepositoryId repository;
    @NotNull
    private final SiteInfo settings;
    @NotNull
    private final String remote;
    private final boolean primary;

    RemoteRepoBinding(@NotNull Path root, @NotNull RepositoryId repository, @NotNull SiteInfo settings, @NotNull String remote, boolean primary) {
        // Keyed by the working root; the match result names the repository together with the one
        // account's settings.
        super(new RepoKey(root), new MatchResult(repository, List.of(new SiteMatch(settings, true))));
        this.repository = repository;
        this.settings = settings;
        this.remote = remote;
        this.primary = primary;
    }

    @Override
    @NotNull
    public List<RepoLink> getRepositoryLinks() {
        // The binding is its own single link, and below, its own ref matcher.
        return List.of(this);
    }

    @Override
    @NotNull
    public RefMatcher getRefMatcher() {
        return this;
    }

    @Override
    @NotNull
    public RepositoryId getRepository() {
        return repository;
    }

    /** The settings of the account the repository is reached with. */
    @Override
    @NotNull
    public Object getInfo() {
        return settings;
    }

    @Override
    public boolean matches(@NotNull RefName ref) {
        // Only this remote's tracking refs match; local branches and tags never do.
        return ref.isRemote() && remote.equals(ref.getRemoteName());
    }

    @Override
    public boolean isPrimary() {
        return primary;
    }
}
