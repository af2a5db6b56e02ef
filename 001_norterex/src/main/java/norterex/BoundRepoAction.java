package norterex;

import org.jetbrains.annotations.NotNull;

class BoundRepoAction extends RepoTaskBase
{
    private final GitLabRepo repo;

    public BoundRepoAction( GitLabRepo repo, ReviewContext reviewKind )
    {
        super( repo, reviewKind, GitLabPlatform.INSTANCE );
        this.repo = repo;
    }

    @Override
    public void handleEvent( @NotNull HeaderState state, @NotNull ActionContext host )
    {
        EventDispatcher.dispatch( repo, state );
    }
}
