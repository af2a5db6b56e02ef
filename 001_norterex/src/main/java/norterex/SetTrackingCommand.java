/*
 * Queued command that makes trackingBranch the upstream of branch through RemoteConfig.setUpstream
 * and then reports a refs change. It is built only by TrackingHelper.applySetTracking, which both
 * set-tracking callbacks use.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SetTrackingCommand extends RepositoryCommand
{
    private final RefName branch;
    private final RefName trackingBranch;

    public SetTrackingCommand(@NotNull ReviewRef context, @NotNull RefName branch,
                              @NotNull RefName trackingBranch)
    {
        super(context);

        this.branch = branch;
        this.trackingBranch = trackingBranch;
    }

    @Nullable
    @Override
    protected TrailerAction execute(@NotNull Repository entities, @NotNull TrailerContext repository,
                                    @NotNull Console console, @NotNull Output output, @NotNull Mode network,
                                    @NotNull CancelToken cancelToken)
            throws ConfigException, GitCommandException, GitProcessException, GitNotFoundException
    {
        log.debug("Set tracking branch for " + entities + " branch " + this.branch + " to " +
                     this.trackingBranch);
        // Any of the declared exceptions propagates out of execute before notifyChanged runs, so
        // views are only told of the change after setUpstream returns normally.
        RemoteConfig.setUpstream(this.branch, this.trackingBranch, console.getOutputListener(), repository);

        // Returning null means no follow-up UI action is needed after the upstream is written.
        output.notifyChanged(entities, ChangeType.REFS, false);
        return null;
    }
}
