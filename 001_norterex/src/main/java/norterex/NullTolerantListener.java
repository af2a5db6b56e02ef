/*
 * Review observer whose findReview always returns null and whose onReview ignores every call it
 * receives.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listener providing empty defaults.
 */
class NullTolerantListener implements ReviewObserver {
	@Override
	public @Nullable ReviewInfo findReview(@NotNull ReviewRef ref) {
		return null;
	}

	@Override
	public void onReview(@NotNull ReviewRef ref, @Nullable ReviewInfo info) {
		// Do nothing.
	}
}
