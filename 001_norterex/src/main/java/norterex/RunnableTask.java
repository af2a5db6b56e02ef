/*
 * Adapts a plain Runnable so that it runs when a dialog is confirmed.
 */
package norterex;

class RunnableTask extends DialogAction
{
    final Runnable action;

    RunnableTask(Runnable action)
    {
        this.action = action;
    }

    @Override
    protected void onConfirm()
    {
        this.action.run();
    }
}
