/*
 * Queued command that removes a branch's upstream by passing null as the upstream to
 * RemoteConfig.setUpstream, then tells listeners that the refs changed.
 * ResetTrackingConfirmCallback queues it once the user confirms.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ResetTrackingCommand extends RepositoryCommand
{
    private final RefName branch;

    public ResetTrackingCommand(ReviewRef context, RefName branch)
    {
        super(context);

        this.branch = branch;
    }

    @Override
    protected TrailerAction execute(@NotNull Repository entities, @NotNull TrailerContext repository,
                                    @NotNull Console console, @NotNull Output output, @NotNull Mode network,
                                    @NotNull CancelToken cancelToken)
            throws ConfigException, GitCommandException, GitProcessException, GitNotFoundException
    {
        log.debug("Reset tracking for " + entities + " branch " + this.branch);
        // The null upstream clears the tracking setting; any exception thrown here propagates, so
        // the REFS notification below is skipped.
        RemoteConfig.setUpstream(this.branch, null, console.getOutputListener(), repository);

        output.notifyChanged(entities, ChangeType.REFS, false);
        return null;
    }
}
