/*
 * Shows the repository reflog in a ListPanel, or runs headless when no parent Composite is given.
 * In headless mode view calls do nothing and the selection is EMPTY. setModel refreshes only for a
 * new model instance or when forced. refresh drops intermediate entries unless the setting allows
 * them, then carries the old selection over to the new rows by entry id.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReflogPanel {
	private static final com.miratra.q.core.prop.BooleanProperty showIntermediateProp = new ShowIntermediateCommitsProp();

	static final com.miratra.q.core.prop.BooleanProperty prefixShortShaProp = new PrefixShortShaProp();

	private final ListPanel reflogView;
	@Nullable
	private RepoModel model;

	public ReflogPanel (@NotNull ActionContext context, @Nullable Composite parent) {
		reflogView = parent != null ? new ListPanel (new ReflogEntryRenderer (context), parent) : null;
		if (reflogView != null) {
			reflogView.setEmptyMessage (() -> "The repository's\nreflog is empty.");
		}
	}

	@Nullable
	public Control getControl () {
		return reflogView != null ? reflogView.getControl () : null;
	}

	public void clear () {
		// Dropping the model makes the next setModel refresh, whatever model it passes.
		model = null;

		if (reflogView == null) {
			return;
		}
		reflogView.clear ();
	}

	public void setRefreshAction (Runnable refreshAction) {
		if (reflogView == null) {
			return;
		}
		reflogView.setRefreshAction (refreshAction);
	}

	void setModel (@NotNull RepoModel model, boolean forceRefresh) {
		RepoModel previousModel = this.model;
		this.model = model;

		if (model != previousModel || forceRefresh) {
			refresh ();
		}
	}

	public ReflogEntries getSelectedEntries () {
		if (reflogView == null) {
			return ReflogEntries.EMPTY;
		}
		List<ReflogEntry> selectedIds = reflogView.getSelectedEntries ();
		// An empty selection maps to the shared EMPTY instance.
		return selectedIds.size () > 0
			? new ReflogEntries (selectedIds)
			: ReflogEntries.EMPTY;
	}

	private void refresh () {
		if (reflogView == null) {
			return;
		}

		ReflogInfo log = model != null ? model.getLog () : null;

		// With no model or no log, the rows are cleared.
		if (log == null) {
			reflogView.clearEntries ();
			return;
		}

		List<ReflogEntry> oldRows = reflogView.getEntries ();
		List<ReflogEntry> oldSelection = reflogView.getSelectedEntries ();

		List<ReflogEntry> log1 = log.getEntries ();
		// Read on each refresh, so a changed setting applies at the next refresh.
		boolean showIntermediate = showIntermediateProp.getValue ();

		List<ReflogEntry> rows = log1.stream ()
			.filter (t -> showIntermediate || !t.isIntermediate ())
			.toList ();

		// Matching by id lets a selection survive even though the row objects are replaced.
		Set<?> selection = SelectionUtil.mapSelection (oldRows, new HashSet<> (oldSelection), rows, entry -> entry.getId ());
		reflogView.setEntries (rows, selection);
	}
}
