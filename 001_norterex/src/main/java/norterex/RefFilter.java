/*
 * Holds the refs list filter: a showTags flag persisted in settings and an optional name predicate
 * that is not persisted. setShowTags always fires the registered listeners, and setFilter fires
 * them unless it gets the same predicate instance. getVisibleRefs and isRefVisible apply the
 * current state to a snapshot or to a single name. They test the predicate against names built by
 * refNameOf.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RefFilter {
	private final ListenerList listeners;
	private final SettingsStore settings;

	private boolean showTags;
	@Nullable
	private Predicate<String> filter;

	/**
	 * Local branches are matched by full name and other entries by short name, with tags getting a
	 * tags/ prefix; for example, tag v1 becomes tags/v1.
	 */
	public static String toRefName (@NotNull RefEntry ref) {
		return refNameOf (ref.getRefName (), ref instanceof LocalBranchEntry);
	}

	public RefFilter (@NotNull SettingsStore settings) {
		listeners = new ListenerList ();

		this.settings = settings;
		showTags = settings.getBoolean ("std.refs.showTags", false);
	}

	public boolean isShowTags () {
		return showTags;
	}

	/**
	 * Fires listeners before persisting, without checking whether the value changed.
	 */
	public void setShowTags (boolean showTags) {
		this.showTags = showTags;

		listeners.fire (this);
		settings.setBoolean ("std.refs.showTags", showTags);
	}

	public void setFilter (@Nullable Predicate<String> value) {
		Hook.checkThread ();

		// This is an identity check, so a new but equivalent lambda still counts as a change.
		if (value == filter) {
			return;
		}

		filter = value;
		listeners.fire (this);

	}

	public void addListener (@NotNull RefListener listener) {
		listeners.add (listener);
	}

	public Set<RefEntry> getVisibleRefs (@NotNull RefSnapshot snapshot) {
		Set<RefEntry> visibleRefs = new LinkedHashSet<RefEntry> ();

		Collection<CheckoutEntry> current = Sorting.listOf (snapshot.getCurrentBranch ());
		Collection<? extends RefEntry> ignoredBranches = snapshot.getVisibleRefs ();
		Collection<? extends RefEntry> remoteRefs = snapshot.getRemoteEntries ();
		// Local branch entries join the candidates only while tags are shown or a filter is set.
		Collection<? extends RefEntry> nonIgnoredLocals = showTags || filter != null ? snapshot.getLocalBranchEntries () : Collections.emptyList ();

		Set<RefEntry> matchesNot = Sorting.union (current, ignoredBranches, remoteRefs, nonIgnoredLocals, snapshot.getStashes ());

		// Without a filter every candidate is kept; the LinkedHashSet keeps the union's iteration
		// order and drops duplicates.
		for (RefEntry ref : matchesNot) {
			if (filter == null || filter.test (toRefName (ref))) {
				visibleRefs.add (ref);
			}
		}
		return visibleRefs;
	}

	public boolean isRefVisible (RefName name) {
		// With no filter, only tags depend on showTags; every other name is visible.
		if (filter == null) {
			return showTags || !name.isTag ();
		}
		return filter.test (refNameOf (name, name.hasFullName ()));
	}

	private static String refNameOf (RefName name, boolean hasFullName) {
		if (hasFullName) {
			return name.getName ();
		}

		return name.isTag () ? "tags/" + name.getShortName () : name.getShortName ();
	}
}
