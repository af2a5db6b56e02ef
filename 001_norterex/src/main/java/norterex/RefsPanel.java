/*
 * Builds the refs side panel: a search field header over a list of refs rendered by GraphRenderer.
 * refreshRows rebuilds the rows by taking the model's snapshot and asking RefFilter which refs are
 * visible. It then sorts them by sortOrder, restores the selection, and hands the snapshot and
 * policy to the renderer before setting entries. It runs on setModel, on every RefFilter change,
 * from selectRef and from SortOrderAction. sortOrder is loaded from settings when a model arrives
 * while none is held.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefsPanel {
	/**
	 * Package-visible so that RefNodeTree can label its nodes with it.
	 */
	final GraphRenderer graphModel;
	private final ListPanel<RefEntry> listView;
	private final SearchService searchBar;

	private final RefFilter refFilter;
	final SettingsStore settings;

	private final Composite container;

	private final SelectionHost selectionSource;
	@Nullable
	private RepoModel model;
	private String emptyMessage;
	/**
	 * Shared with SortOrderAction, which sets it and persists it through settings.
	 */
	SortMode sortOrder;

	/**
	 * A missing date counts as 0, so with date sorting undated refs come after dated ones.
	 */
	public static long commitTime (BlameLine line) {
		Date date = line.getDate ();
		return date != null ? date.getTime () : 0;
	}

	public RefsPanel (@NotNull SelectionHost selectionSource, @NotNull ThemeColors colors, @NotNull RefFilter refFilter,
					  Theme theme, @NotNull SettingsStore settings, @NotNull Composite parent) {
		emptyMessage = "";

		this.selectionSource = selectionSource;
		this.refFilter = refFilter;
		this.settings = settings;

		Composite container = Layouts.fill (parent);
		this.container = container;

		Color borderColor = theme.getColor ("graph.ref.border");
		Color aheadBehindUnselectedForegroundColor = theme.getColor ("graph.aheadBehindDimmedForeground");
		graphModel = new GraphRenderer (colors, borderColor, aheadBehindUnselectedForegroundColor, container);
		listView = new ListPanel (graphModel, container);
		listView.build ();
		// The supplier reads the field each time, so messages set later by refreshRows are shown.
		listView.setEmptyMessage (() -> emptyMessage);

		new RefNodeTree (this, "all branches and tags", listView.getListView ()).build ();

		searchBar = SearchService.getInstance ();
		// The created pair holds the filter model as first and the header control as second.
		CacheRequest searchField = searchBar.createField ("Filter or Tag Search", true, container);
		SearchController controller = new SearchFilterBridge (this, searchBar, listView.getListView (), null, refFilter);
		controller.setListener (new DefaultSearchListener ());
		controller.activate ();
		controller.bind ((FilterModel) searchField.first);
		SearchSettings.put ("inherit", ((FilterModel) searchField.first).getValue ());

		LayoutBuilder layout = LayoutBuilder.of (container);
		layout.addHeader ((Control) searchField.second);
		layout.addBody (listView.getControl ());

		// Any filter change, including showTags, rebuilds the rows.
		refFilter.addListener (filter -> refreshRows ());
	}

	public Control getControl () {
		return container;
	}

	public void dispose () {
		container.dispose ();
		model = null;
	}

	public void addAction (@NotNull ActionLink action) {
		listView.addAction (action);
	}

	public void setActivateAction (@NotNull Runnable activateAction) {
		// Tab forward runs the activate action and cancels the default focus traversal.
		listView.getListView ().getWidget ().addListener (SWT.Traverse, event -> {
			if (event.detail == SWT.TRAVERSE_TAB_NEXT) {
				activateAction.run ();
				event.doit = false;
			}
		});
	}

	public void setRefs (@NotNull MenuContributor menu, @NotNull Collection<? extends RefEntry> refs) {
		listView.setMenu (menu);
		listView.setRows (refs);
	}

	public void setRefreshAction (Runnable refreshAction) {
		listView.setRefreshAction (refreshAction);
	}

	@NotNull
	public SelectionState collectSelection () {
		List<LocalBranchEntry> locals = new ArrayList<> ();
		List<RemoteBranchEntry> remotes = new ArrayList<> ();
		List<StashEntry> stashes = new ArrayList<> ();
		HeadEntry head = null;

		// Only the last selected HeadEntry is kept; any other entry type throws
		// UnknownTypeException.
		for (RefEntry ref : listView.getSelectedEntries ()) {
			if (ref instanceof LocalBranchEntry) {
				locals.add ((LocalBranchEntry) ref);
			} else if (ref instanceof RemoteBranchEntry) {
				remotes.add ((RemoteBranchEntry) ref);
			} else if (ref instanceof HeadEntry) {
				head = (HeadEntry) ref;
			} else if (ref instanceof StashEntry) {
				stashes.add ((StashEntry) ref);
			} else throw new UnknownTypeException ();
		}

		// Actions are enabled only while the list or the search field has focus.
		boolean enabled = listView.hasFocus () || searchBar.getControl ().isFocusControl ();
		return new SelectionState (head, locals, remotes, stashes, Collections.emptyList (), false, false, enabled);
	}

	public RefList getAllRefs () {
		return new RefList (listView.getEntries ());
	}

	public boolean selectRef (@NotNull RefName name, @NotNull Runnable checker) {
		// A hidden ref could not be found, so the search text is set to *, the filter widened to
		// match everything and the rows rebuilt.
		if (!refFilter.isRefVisible (name)) {
			searchBar.setText ("*");
			refFilter.setFilter (s -> true);
			refreshRows ();
		}

		// Returns false if the ref is absent even after widening; otherwise checker runs before
		// the selection changes.
		Optional<RefEntry> optional = listView.getEntries ().stream ().filter (ref -> ref.getRefName ().equals (name)).findAny ();
		if (optional.isEmpty ()) {
			return false;
		}

		checker.run ();
		listView.getListView ().select (optional.get ());
		listView.refreshSelection ();
		return true;
	}

	void setModel (@NotNull RepoModel model, boolean force) {
		RepoModel previousModel = this.model;
		// Sort order is loaded only when no model is held, that is on first use and after dispose.
		if (previousModel == null) sortOrder = SortMode.load (settings);
		this.model = model;

		// The same model instance without force leaves the rows as they are.
		if (model != previousModel || force) {
			refreshRows ();
		}
	}

	public void clearFilter () {
		searchBar.clear ();
	}

	public MenuContributor createSortMenu () {
		return menu -> {
			menu.add (new SortOrderAction (this, "Sort By Name", SortMode.BY_NAME));
			menu.add (new SortOrderAction (this, "Sort By Name (numbers reversed)", SortMode.BY_NAME_NUMBERS_REVERSED));
			menu.add (new SortOrderAction (this, "Sort By Date", SortMode.BY_DATE));
			menu.addSeparator ();
			menu.add (ToggleActions.create ("Always Show Tags", refFilter.isShowTags (), checked -> refFilter.setShowTags (!checked)));
		};
	}

	final void refreshRows () {
		RefSnapshot snapshot = model != null ? model.getRemote () : null;

		// With no snapshot, rows are cleared and the empty message reset, which sets up the scroll
		// to top for the next populated refresh.
		if (snapshot == null) {
			listView.clearEntries ();
			emptyMessage = "";
			return;
		}

		// Only the first refresh that finds a snapshot after such a reset scrolls to the top.
		if (emptyMessage.isEmpty ()) {
			listView.scrollToTop ();
		}
		// The message depends on whether the snapshot has any entries at all.
		emptyMessage = snapshot.hasEntries () ? "No ref matches the filter." : "This repository has\nno branches or tags yet.";

		List<RefEntry> oldRows = listView.getEntries ();
		List<RefEntry> oldSelection = listView.getSelectedEntries ();

		// Filter ----------------------------------------------------------------

		Set<RefEntry> currentRows = refFilter.getVisibleRefs (snapshot);

		// Sort ------------------------------------------------------------------------

		StashSpec refSorter = model.getFlags ();
		// model is non-null here because snapshot came from it. Date mode sorts newest first: for
		// dates 2000 and 1000 the diff is positive and is negated, so the 2000 ref leads. Ties and
		// the name modes fall back to compareRefs, with numbers reversed only in that mode.
		List<RefEntry> rows = Sorting.sorted (currentRows, (a, b) -> {
			if (sortOrder == SortMode.BY_DATE) {
				RefEntry ra = a;
				RefEntry rb = b;

				int diff = Comparison.compare (commitTime (ra.getLine ()), commitTime (rb.getLine ()));
				if (diff != 0)
					return -diff;
			}

			RefName na = a.getRefName ();
			RefName nb = b.getRefName ();

			return refSorter.compareRefs (na, nb, false, sortOrder == SortMode.BY_NAME_NUMBERS_REVERSED);
		});

		// Restore selection --------------------------------------------------- ----------------------

		Set<?> selection;
		// A ref selected elsewhere takes precedence and selects the rows with an equal name;
		// otherwise the old selection is mapped onto the new rows by ref name.
		RefName refName = selectionSource.getSelectedRef ();
		if (refName != null) {
			selection = currentRows.stream ()
				.filter (ref -> ref.getRefName ().equals (refName))
				.collect (Collectors.toSet ());
		} else {
			selection = SelectionUtil.mapSelection (oldRows, new HashSet<> (oldSelection), rows, false, ref -> ref.getRefName ());
		}

		// Set rows -----------------------------------------------------------------------------------

		graphModel.snapshot = snapshot;
		// Snapshot and policy are set before setEntries so the new rows render with them.
		graphModel.policy = model.getPolicy ();
		listView.setEntries (rows, selection);
	}
}
