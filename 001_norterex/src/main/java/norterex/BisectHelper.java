/*
 * Static entry points for bisect: state queries on a CommentCharProvider, a confirmation dialog
 * shown before starting, and submission of StartBisectCommand or BisectCommand to the command
 * queue. markGood and markBad differ only in the flag they pass to runBisectStep, which queues one
 * BisectCommand per step.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BisectHelper
{
    public static boolean isBisecting(@Nullable CommentCharProvider info)
    {
        // A null info counts as not bisecting.
        return info != null && info.getState() == BisectState.BISECTING;
    }

    public static void confirmBisectStart(@NotNull CommentCharProvider info, SettingsStore context)
    {
        String description = "Start Bisect";
        ChoiceDialog dialog = new ChoiceDialog("sgBisectStartConfirm", description,
                "Should the bisect be started with a bad HEAD commit?",
                "You need to mark 1 commit as good and 1 commit as bad before Git can start the " +
                    "binary search.", "Start Bisect with Bad HEAD", "Start Bisect", true, false,
                context.getDialogHandler());
        // The callback is given info and context so it can act on the user's choice between the
        // two start buttons.
        dialog.show(new StartBisectConfirmCallback(info, context));
    }

    @Nullable
    public static ObjectId getBisectHead(@Nullable CommentCharProvider info)
    {
        // A head is reported only in the FINISHED state; a null info or any other state yields
        // null.
        if (info != null && info.getState() == BisectState.FINISHED)
        {
            return info.getHead();
        }

        return null;
    }

    public static void markGood(@Nullable ObjectId commit, @NotNull CommentCharProvider info,
                                SettingsStore options)
    {
        runBisectStep(true, commit, info, options);
    }

    public static void markBad(@Nullable ObjectId commit, @NotNull CommentCharProvider info,
                               SettingsStore options)
    {
        runBisectStep(false, commit, info, options);
    }

    static void startBisect(boolean isGood, ReviewRef context, CommandQueue queue)
    {
        // isGood is carried into StartBisectCommand's good field.
        queue.submit(new StartBisectCommand(context, isGood), new CommandDescription("Start bisect"));
    }

    private static void runBisectStep(boolean isGood, @Nullable ObjectId commit,
                                      @NotNull CommentCharProvider info, @NotNull SettingsStore context)
    {
        // info is passed both as the command's repository context and as its bisect info, while
        // context supplies the queue here and later the dialog handler.
        context.getCommandQueue().submit(new BisectCommand(info, isGood, commit, context, info),
                new CommandDescription("Bisect " + (isGood ? "good" : "bad")));
    }
}
