package norterex;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds a suitable reference for a given commit in a repository.
 */
public class RefNameFinder {

	/**
	 * Finds a suitable reference name for a given commit. Prefers the head
	 * reference; otherwise only branch and tag references pointing to the commit
	 * are accepted. When several match, a mainline reference is preferred;
	 * ambiguous matches give no result.
	 *
	 * @param commit to find a suitable reference for
	 * @param filter provides the references and their targets
	 * @return reference name, or null if no suitable reference can be found
	 */
	@Nullable
	public static String findRefName(@NotNull ObjectId commit, @NotNull Filter filter) {
		// (1) prefer the current HEAD branch
		RefName head = filter.findHead(false);
		ObjectId headCommit = head != null ? filter.commitOf(head) : null;
		if (head != null && Objects.equals(headCommit, commit)) {
			return head.getShortName();
		}

		// (2) otherwise take the only branch or tag pointing to the commit, preferring a mainline one
		RefName localRef = null;
		for (RefName other : (Set<RefName>) filter.getRefs()) {
			if (!other.isBranch() && !other.isTag()) {
				continue; // not a branch or tag ref
			}
			if (!Objects.equals(filter.commitOf(other), commit)) {
				continue; // not pointing to same commit
			}
			if (localRef == null) {
				localRef = other;
				continue; // first candidate
			}
			// A mainline and a non-mainline ref on the commit give the mainline one; two refs of
			// the same kind give null.
			if (localRef.isMainline() && !other.isMainline()) {
				continue; // other is not better than current candidate
			}
			if (!localRef.isMainline() && other.isMainline()) {
				localRef = other; // other is better than current candidate
				continue;
			}
			// A tie ends the search at once, so any refs after it are never looked at.
			localRef = null; // ambiguous
			break;
		}
		if (localRef != null) {
			return localRef.getShortName();
		}

		return null;
	}

}
