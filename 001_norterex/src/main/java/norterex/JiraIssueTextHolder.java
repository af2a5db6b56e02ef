/*
 * Adapts an IssueTextStore to the IssueField interface; getValue and setValue both go through the
 * store, keyed by the ReviewRef fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class JiraIssueTextHolder implements IssueField
{

	final IssueTextStore display;
	final ReviewRef local;
	final JiraPushManager manager;

	JiraIssueTextHolder( final JiraPushManager manager, final IssueTextStore display, final ReviewRef local )
	{

		this.manager = manager;
		this.display = display;
		this.local = local;

	}

	@Override
	public @Nullable String getValue()
	{

		return display.getText( local );

	}

	@Override
	public void setValue( final @Nullable String value )
	{

		display.setText( local, value );

	}

}
