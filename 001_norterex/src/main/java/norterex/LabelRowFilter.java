/*
 * Row filter base that accepts rows whose entry has a commit, after the base filter agrees. On a
 * change it copies the subclass's display name for that entry to the clipboard. The constructor
 * sets the name suffix before calling updateState.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

abstract class LabelRowFilter extends BaseRowFilter
{
	protected LabelRowFilter(String displayNameSuffix, LogRow rowSelector)
	{
		super(rowSelector);
		setNameSuffix(displayNameSuffix);
		updateState();
	}

	@Override
	protected boolean accepts(@NotNull LogRow o)
	{
		if (!super.accepts(o))
		{
			return false;
		}
		// The cast assumes any non-null entry is a LogEntry.
		LogEntry entry = (LogEntry) o.getEntry();
		if (entry == null)
		{
			return false;
		}
		return entry.getCommit() != null;
	}

	protected abstract String getDisplayName(@NotNull LogEntry entry);

	protected void handleSelection(@NotNull LogRow o)
	{
		// The same entry and commit checks as accepts, without the base filter, guard the
		// clipboard copy.
		LogEntry entry = (LogEntry) o.getEntry();
		if (entry == null)
		{
			return;
		}
		if (entry.getCommit() == null)
		{
			return;
		}
		Hook.copyToClipboard(getDisplayName(entry));
	}

	@Override
	protected void onChanged(@NotNull Object o) {
		handleSelection((LogRow) o);
	}

	@Override
	protected boolean accepts(@NotNull Object o) {
		// The Object overloads cast to LogRow and delegate.
		return accepts((LogRow) o);
	}

}
