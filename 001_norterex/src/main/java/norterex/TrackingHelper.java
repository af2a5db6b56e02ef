/*
 * Holds the rules and dialogs for setting or clearing a branch's upstream, shared by
 * SetTrackingAction and StopTrackingAction. canSetTracking and canStopTracking decide enablement
 * from the selected branch states and defer to FallbackSelection when the selection holds no refs.
 * promptSetTracking opens a branch selection dialog for one branch or a confirmation for two, and
 * promptResetTracking opens a confirmation. The callbacks they attach queue a SetTrackingCommand
 * or a ResetTrackingCommand. The class keeps no state between calls.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TrackingHelper
{
    public boolean canSetTracking(@NotNull BranchSelection mapping, FallbackSelection fallback)
    {
        // Selections that are not ref selections defer entirely to the fallback.
        if (!mapping.isRefSelection())
        {
            return fallback.isEnabled();
        }

        List<BranchState> branchStates = mapping.getBranchStates();
        int count = branchStates.size();

        // Only one or two selected branches can take part.
        if (count < 1 || count > 2)
        {
            return false;
        }

        BranchState firstState = branchStates.getFirst();
        RefName first = firstState.getRef();

        if (!first.isBranch())
        {
            return false;
        }
        else if (count == 1)
        {
            // With a single branch, only a local branch can have its upstream chosen in the
            // dialog.
            return first.isLocal();
        }

        BranchState secondState = branchStates.get(1);
        // The pair is rejected when either branch already has a suggested upstream.
        if (firstState.getSuggestedUpstream() != null || secondState.getSuggestedUpstream() != null)
        {
            return false;
        }

        RefName second = secondState.getRef();
        if (!second.isBranch())
        {
            return false;
        }
        else if (first.isLocal() && second.isLocal())
        {
            return false;
        }
        else if (first.isRemote() && second.isRemote())
        {
            return false;
        }

        // Both orders are tried; for example, with first local and second remote, the first call
        // fails because second is not local, and the second call succeeds because first is.
        return isTrackingPair(first, second) || isTrackingPair(second, first);
    }

    public boolean canStopTracking(BranchSelection mapping, FallbackSelection fallback)
    {
        if (!mapping.isRefSelection())
        {
            return fallback.isEnabled();
        }

        BranchState branchState = mapping.getSingleBranchState();

        // A null single state, or one without a tracked ref, disables the action.
        return branchState != null && branchState.getTrackedRef() != null;
    }

    public boolean canResetTracking(@NotNull BranchSelection mapping)
    {
        // True when the selection holds any branch states.
        return mapping.hasBranchStates();
    }

    public void promptSetTracking(@NotNull BranchSelection mapping, @NotNull SettingsStore options)
    {
        ReviewRef context = mapping.getRepository();
        List<BranchState> branchStates = mapping.getBranchStates();
        // At least one branch state is assumed here, as canSetTracking requires for ref
        // selections.
        BranchState rootState = branchStates.getFirst();
        RefItem rootBranch = rootState.getRefItem();

        DialogResultHandler handler = options.getDialogHandler();
        CommandQueue queue = options.getCommandQueue();

        if (branchStates.size() == 1)
        {
            RefName branch = rootBranch.getRef();
            BranchesModel branches = mapping.getBranchesModel();
            List<RefItem> trackedBranches = branches.getRefItems();

            // The root branch is removed so it cannot be offered as its own upstream.
            trackedBranches.remove(rootBranch);

            // With no other branch left, an error message is shown and no dialog is opened.
            if (trackedBranches.isEmpty())
            {
                String detailsText = "You will need at least two branches, so one can track the other.";

                ErrorReporter.showMessage("sgBranchTrackingCantSetTrackedBranch", TrackingTexts.getSetTrackingTitle(),
                        "Can't set the tracked branch for " + branch.getShortName() + ".", detailsText,
                        false, handler);
                return;
            }

            List<RefName> trackedValues = RefItems.toRefs(trackedBranches);
            // The preselected entry is derived from the branch, its suggested upstream and the
            // list of candidates.
            RefName selection = RefSelectionDialog.getInitialSelection(branch, rootState.getSuggestedUpstream(),
                    trackedValues);
            RefSelectionDialog dialog = new RefSelectionDialog(selection, trackedValues,
                    TrackingTexts.getSetTrackingTitle(), "Select tracked branch",
                    "Select the branch which should be tracked by '" + branch.getShortName() + "'.",
                    "Tracked Branch", handler);

            dialog.open(new SetTrackingSelectionCallback(this, context, branch, dialog, queue));
        }
        else
        {
            RefItem subItem = branchStates.get(1).getRefItem();
            // The same test picks both roles: with root main (local) and sub origin/main (remote),
            // the test fails because origin/main is not local, so branchItem is origin/main and
            // trackedItem is main.
            RefItem branchItem = (isTrackingPair(rootBranch.getRef(), subItem.getRef())) ? rootBranch : subItem;
            RefItem trackedItem = (isTrackingPair(rootBranch.getRef(), subItem.getRef())) ? subItem : rootBranch;
            String messageText = TrackingTexts.getSetTrackingMessage(branchItem.getRef().getShortName(),
                    trackedItem.getRef().getShortName());

            // The callback receives trackedItem first and branchItem second, so in the example
            // main is given origin/main as its upstream.
            new ConfirmationDialog("sgBranchTrackingSetConfirm", TrackingTexts.getSetTrackingTitle(), messageText,
                    null, TrackingTexts.getSetTrackingConfirmText(), false,
                    handler).open(new SetTrackingConfirmCallback(this, context,
                            trackedItem, branchItem, queue));
        }
    }

    public void promptResetTracking(BranchSelection mapping, SettingsStore options)
    {
        // One branch state is expected, and Check.notNull guards its tracked ref, which
        // canStopTracking checks before the action is enabled.
        BranchState branchState = mapping.getSingleBranchState();
        RefName branch = branchState.getRef();
        RefName trackingBranch = Check.notNull(branchState.getTrackedRef());

        String messageText = TrackingTexts.getResetTrackingMessage(branch.getShortName(),
                trackingBranch.getShortName());
        new ConfirmationDialog("sgBranchTrackingResetConfirm", TrackingTexts.getResetTrackingTitle(), messageText,
                null, TrackingTexts.getResetTrackingConfirmText(), false,
                options.getDialogHandler())
                .open(new ResetTrackingConfirmCallback(this, options, mapping, branch));
    }

    private static boolean isTrackingPair(RefName subbranch, RefName candidate)
    {
        return subbranch.isBranch() && candidate.isLocal();
    }

    static void applySetTracking(ReviewRef context, RefName branch, RefName trackingBranch,
                                 CommandQueue queue)
    {
        // The first ref is the branch that gets the second ref as its upstream; both set-tracking
        // callbacks queue their command through this method.
        queue.submit(new SetTrackingCommand(context, branch, trackingBranch),
                new CommandDescription(TrackingTexts.getSetTrackingTitle()));
    }
}
