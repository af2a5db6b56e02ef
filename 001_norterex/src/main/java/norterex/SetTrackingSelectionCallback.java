/*
 * Confirm handler for the single-branch selection dialog. It reads the chosen ref from the dialog
 * only when the user confirms, not when the callback is built, and queues it as branch's upstream
 * through applySetTracking.
 */
package norterex;

class SetTrackingSelectionCallback extends DialogAction
{
    final ReviewRef context;
    final RefName branch;
    final RefSelectionDialog dialog;
    final CommandQueue queue;
    final TrackingHelper helper;

    SetTrackingSelectionCallback(TrackingHelper helper, ReviewRef context, RefName branch,
                                 RefSelectionDialog dialog, CommandQueue queue)
    {
        this.helper = helper;
        this.context = context;
        this.branch = branch;
        this.dialog = dialog;
        this.queue = queue;
    }

    @Override
    protected void onConfirm()
    {
        TrackingHelper.applySetTracking(this.context, this.branch, this.dialog.getSelectedRef(), this.queue);
    }
}
