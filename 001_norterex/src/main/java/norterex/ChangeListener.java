/*
 * Callback receiving a changed RepoModel with a revelation and detached and silent flags.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ChangeListener {
	void notifyChanged (@NotNull RepoModel model, @NotNull Revelation revelation, boolean detached, boolean silent);
}
