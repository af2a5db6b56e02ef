/*
 * Wraps a list of reflog entries as given, without copying. EMPTY is the shared instance for no
 * entries, and getFirstEntry may return null.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReflogEntries {
	public static final ReflogEntries EMPTY = new ReflogEntries (Collections.emptyList ());

	private final List<ReflogEntry> entries;

	public ReflogEntries (@NotNull List<ReflogEntry> entries) {
		this.entries = entries;
	}

	@Nullable
	public ReflogEntry getFirstEntry () {
		return Sorting.first (entries);
	}
}
