/*
 * Named status source that creates per-model state and later turns it into an updated model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

interface StatusProvider {
	String getName ();

	Object createState (@NotNull RepoModel model);

	CacheRequest update (RepoModel model, Object state, ModelRefreshFactory refreshFactory, UpdateOptions options) throws GitException;
}
