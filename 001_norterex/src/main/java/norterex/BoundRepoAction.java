/*
 * Binds one GitLab merge request to a review action on the GitLab platform, and fills header nodes
 * by delegating to GitLabRepo.fill.
 */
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
    public void fillNode( @NotNull HeaderState state, @NotNull ActionContext host )
    {
        GitLabRepo.fill( repo, state );
    }
}
