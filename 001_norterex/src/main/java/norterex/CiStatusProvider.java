/*
 * Supplies CI status as a StatusProvider. createState builds a CiStateUpdater only when the model
 * has repository config and the CI services return operations for it. updateState then merges that
 * state into a copy of the model. It returns null whenever an input is missing or nothing changed,
 * and otherwise a CacheRequest carrying the model with its CI replaced.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CiStatusProvider implements StatusProvider {
	@NotNull
	private final CiServices operations;

	public CiStatusProvider (@NotNull CiServices operations) {
		this.operations = operations;
	}

	@Override
	public String getName () {
		return "CI";
	}

	@Override
	@Nullable
	public CiStateUpdater createState (@NotNull RepoModel model) {
		CommentCharProvider data = model.getRepoConfig ();
		if (data == null) {
			return null;
		}

		CiOperations ops = operations.createOperations (data);
		if (ops == null) {
			return null;
		}

		return new CiStateUpdater (ops, model.getCi ());
	}

	@Nullable
	public CacheRequest updateState (RepoModel model, CiStateUpdater state, ModelRefreshFactory refreshFactory, @NotNull UpdateOptions options) throws GitException {
		RepoRef ref = Optionals.map (model.getRepoConfig (), data -> data.getRepoRef ());
		RefSnapshot snapshot = model.getRemote ();
		GraphRoots roots = model.getBranchFilter ();

		// The branch filter is only checked for presence here and is not used further.
		if (ref == null || snapshot == null || roots == null) {
			return null;
		}

		CiStateMerger update = state.merge (ref, model.getProvider ().getName (), options);
		// This is a reference comparison: when merge hands back the model's current CI object, no
		// new model is built.
		if (update == model.getCi ()) {
			return null;
		}

		RepoModel updatedModel = RepoModel.withCi (model, update);
		return new CacheRequest (updatedModel, Boolean.FALSE);
	}

	@Override
	@Nullable
	public CacheRequest update (RepoModel model, Object state, ModelRefreshFactory refreshFactory, @NotNull UpdateOptions options) throws GitException {
		// The cast assumes the state came from createState; any other type throws
		// ClassCastException.
		return updateState (model, (CiStateUpdater) state, refreshFactory, options);
	}
}
