/*
 * Performs the actual bisect mark inside the update run that BisectCommand starts, passing the
 * command's good flag and commit to the repository's bisect support. If mark returns a commit, it
 * is read and stored in the shared holder, which BisectCommand checks once the run ends; run
 * returns true in both cases.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BisectCommitSearch extends UpdateAction
{
    final TrailerContext repository;
    final ObjectCache holder;
    final BisectCommand command;

    BisectCommitSearch(BisectCommand command, TrailerContext repository, ObjectCache holder)
    {
        this.command = command;
        this.repository = repository;
        this.holder = holder;
    }

    @Override
    public boolean run(@NotNull TrailerContext repository, @NotNull Console console,
                       @NotNull Output output, @NotNull Mode network, @NotNull CancelToken cancelToken)
            throws RepositoryException
    {
        // The mark uses the repository captured at construction, while readCommit below uses the
        // parameter passed to run.
        ObjectId commit = this.repository.getBisectSupport().mark(this.command.good, this.command.initialCommit,
                console.getOutputListener());
        if (commit != null)
        {
            this.holder.set(repository.getRepoHandle().readCommit(commit));
        }

        return true;
    }
}
