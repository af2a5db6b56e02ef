/*
 * Queued command that starts a bisect by running StartBisectStep through SubmoduleUpdater with
 * fetching on, then reports a HEAD change. The good field is handed on through this command to
 * StartBisectStep.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StartBisectCommand extends RepositoryCommand
{
    final boolean good;

    StartBisectCommand(ReviewRef context, boolean good)
    {
        super(context);
        this.good = good;
    }

    @Nullable
    @Override
    protected TrailerAction execute(@NotNull Repository entities, @NotNull TrailerContext repository,
                                    @NotNull Console console, @NotNull Output output, @NotNull Mode network,
                                    @NotNull CancelToken cancelToken)
            throws GitException
    {
        log.debug("Bisect " + entities + " start");
        SubmoduleUpdater.updateWithFallback(new StartBisectStep(this, repository),
                FetchMode.on, repository, null, null, console, output, network, cancelToken);

        // HEAD is reported as changed every time, whereas BisectCommand compares HEAD before and
        // after the step.
        output.notifyChanged(entities, ChangeType.HEAD, false);
        return null;
    }
}
