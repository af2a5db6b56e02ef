/*
 * Confirm handler for the stop-tracking dialog. On confirm it queues a ResetTrackingCommand for
 * the branch in the selection's repository; declining does only the base-class handling.
 */
package norterex;

class ResetTrackingConfirmCallback extends DialogAction
{
    final SettingsStore context;
    final BranchSelection branchInfo;
    final RefName branch;
    final TrackingHelper helper;

    ResetTrackingConfirmCallback(TrackingHelper helper, SettingsStore context, BranchSelection branchInfo,
                                 RefName branch)
    {
        this.helper = helper;
        this.context = context;
        this.branchInfo = branchInfo;
        this.branch = branch;
    }

    @Override
    protected void onConfirm()
    {
        this.context.getCommandQueue().submit(new ResetTrackingCommand(this.branchInfo.getRepository(), this.branch),
                new CommandDescription(TrackingTexts.getResetTrackingTitle()));
    }
}
