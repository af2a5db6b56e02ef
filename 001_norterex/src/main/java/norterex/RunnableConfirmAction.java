package norterex;

/**
 * Dialog action that runs the wrapped Runnable when, and only when, the dialog is confirmed.
 */
class RunnableConfirmAction extends DialogAction
{
	final Runnable runnable;

	RunnableConfirmAction( final Runnable runnable )
	{

		this.runnable = runnable;

	}

	@Override
	protected void onConfirm()
	{

		this.runnable.run();

	}
}
