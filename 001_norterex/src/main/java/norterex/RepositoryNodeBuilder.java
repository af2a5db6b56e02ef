/*
 * Fills a header for a Bitbucket Server repository by handing the repository and the header
 * settings to StashRepo.fill.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepositoryNodeBuilder extends RepoTaskBase
{
    private final StashRepo subject;

    public RepositoryNodeBuilder(@NotNull StashRepo subject, @NotNull ReviewContext context)
    {
        super(subject, context, StashKind.DEFAULT);
        this.subject = subject;
    }

    @Override
    public void fillNode(@NotNull HeaderState settings, @NotNull ActionContext dialog)
    {
        StashRepo.fill(subject, settings);
    }
}
