package norterex;

class ResetTrackingConfirmCallback extends DialogAction
{
    final Options context;
    final BranchSelection branchInfo;
    final RefName branch;
    final TrackingHelper helper;

    ResetTrackingConfirmCallback(TrackingHelper helper, Options context, BranchSelection branchInfo,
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
