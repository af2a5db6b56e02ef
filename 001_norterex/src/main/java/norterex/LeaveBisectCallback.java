/*
 * Handles the answer given in the bisect result dialog. Confirming ("Leave Bisect") queues a
 * LeaveBisectCommand for the found commit's id, while declining ("Continue Bisect") runs only the
 * base-class handling and leaves bisect running.
 */
package norterex;

class LeaveBisectCallback extends DialogAction
{
    final BisectCommand command;
    final SettingsStore context;
    final CommentCharProvider bisect;
    final BlameLine result;

    LeaveBisectCallback(BisectCommand command, SettingsStore options, CommentCharProvider bisect, BlameLine result)
    {
        this.command = command;
        this.context = options;
        this.bisect = bisect;
        this.result = result;
    }

    @Override
    protected void onConfirm()
    {
        this.context.getCommandQueue().submit(new LeaveBisectCommand(this.bisect, this.result.getId()),
                new CommandDescription("Leave Bisect"));
    }

    @Override
    protected void onDecline()
    {
        super.onDecline();
    }
}
