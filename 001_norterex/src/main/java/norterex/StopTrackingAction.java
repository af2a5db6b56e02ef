/*
 * Branch action that removes the upstream of the selected branch. isEnabled needs a valid
 * selection and canStopTracking, isVisible needs the branches view and some branch states, and
 * perform verifies the selection before promptResetTracking asks the user to confirm.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StopTrackingAction extends BranchAction
{
    @NotNull
    private final TrackingHelper helper;

    public StopTrackingAction(@NotNull SettingsStore store, @NotNull CacheStore cacheStore)
    {
        super(store, cacheStore);

        helper = new TrackingHelper();
    }

    @Override
    public boolean isEnabled(@NotNull ActionContext context)
    {
        if (!isSelectionValid(context.getSelection()))
        {
            return false;
        }

        // For ref selections this holds only when there is a single branch state with a tracked
        // ref; other selections defer to the fallback.
        return helper.canStopTracking(resolveBranch(context), context.getFallbackSelection());
    }

    @Override
    public boolean isVisible(@NotNull ActionContext context)
    {
        return context.isBranchesView() && helper.canResetTracking(resolveBranch(context));
    }

    @Override
    public void perform(@NotNull ActionContext context)
    {
        if (!context.checkSelection("Select the branch for which to stop tracking.", true, false, false))
        {
            return;
        }

        // promptResetTracking reads the single branch state and its tracked ref without a null
        // test of its own, so it relies on the condition that canStopTracking checks for ref
        // selections.
        helper.promptResetTracking(resolveBranch(context), options);
    }

    @NotNull
    private BranchSelection resolveBranch(@NotNull ActionContext context)
    {
        return context.getBranchSelection(true);
    }
}
