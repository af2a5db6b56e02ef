/*
 * Confirm handler for the two-branch set-tracking dialog. On confirm, firstBranch's ref is passed
 * as the branch and secondBranch's ref as its upstream; TrackingHelper builds it with trackedItem
 * first and branchItem second.
 */
package norterex;

class SetTrackingConfirmCallback extends DialogAction
{
    final ReviewRef context;
    final RefItem firstBranch;
    final RefItem secondBranch;
    final CommandQueue queue;
    final TrackingHelper helper;

    SetTrackingConfirmCallback(TrackingHelper helper, ReviewRef context, RefItem firstBranch,
                               RefItem secondBranch, CommandQueue queue)
    {
        this.helper = helper;
        this.context = context;
        this.firstBranch = firstBranch;
        this.secondBranch = secondBranch;
        this.queue = queue;
    }

    @Override
    protected void onConfirm()
    {
        TrackingHelper.applySetTracking(this.context, this.firstBranch.getRef(), this.secondBranch.getRef(),
                this.queue);
    }
}
