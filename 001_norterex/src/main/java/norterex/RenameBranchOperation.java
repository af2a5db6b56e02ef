/*
 * Renames a branch, either only locally or together with its counterpart on a remote. A remote
 * rename pushes the old branch under the new name, rechecks that neither name now clashes, and
 * renames the local branch. It then fetches the new name back and sets the local branch's upstream
 * to the new remote branch. The result is always null.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RenameBranchOperation extends AbstractRepoOperation
{
	@NotNull
	private final RefName oldRef;
	@NotNull
	private final RefName newRef;
	@Nullable
	private final RefName remote;

	public RenameBranchOperation(@NotNull ReviewRef reviewRef, @NotNull RefName oldRef, @NotNull RefName newRef, @Nullable RefName remote)
	{
		super(reviewRef);
		this.oldRef = oldRef;
		this.newRef = newRef;
		this.remote = remote;
	}

	@Override
	protected @Nullable OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException
	{
		LOG.info("Rename branch " + context + " (newRef=" + newRef + ";oldRef=" + oldRef + ")");

		ProcessOutputListener listener = console.getOutputListener();

		// A null remote means a purely local rename, which only checks that the new ref does not
		// already exist.
		ConfigReader config = trailer.getRepoHandle().getConfigReader();
		if (remote == null)
		{
			// local rename

			if (Filter.of(config, false).commitOf(newRef) != null)
				throw new GitException("Ref '" + newRef.getShortName() + "' already exists.");

			trailer.getBranchOperations().rename(this.oldRef.getShortName(), newRef.getShortName(), listener);
		}
		else
		{
			// rename with remote

			// 1) push the new branch name to the remote
			RefName targetRemote = RefName.ofRemote(remote.getRemoteName(), newRef.getShortName());
			// Pushes the local old branch to refs of the new name on the chosen remote.
			RefSpec refSpec = RefSpec.of(oldRef.getName(), targetRemote.getName(), false);
			try
			{
				trailer.getRemoteOperations().push(RemoteConfig.ofRepository(trailer.getRepoHandle()).findRemoteByName(remote.getRemoteName()), List.of(refSpec), TagOption.off, false, false, null, listener, mode);
			}
			catch (GitException e)
			{
				// push errors are only logged
				LOG.info(e.getMessage());
			}

			// The config is reloaded so the checks below see refs as they stand after the push.
			config.reload();

			Filter filter = Filter.of(config, false);
			// These checks come after the push, so if they fail the remote may already hold the
			// new name.
			if (filter.commitOf(newRef) != null)
				throw new GitException("Branch '" + newRef.getShortName() + "' already exists.");

			if (filter.commitOf(targetRemote) != null)
				throw new GitException("Remote branch '" + newRef.getShortName() + "' already exists.");

			// 2) rename local branch
			trailer.getBranchOperations().rename(this.oldRef.getShortName(), newRef.getShortName(), listener);

			// 3) fetch from the remote with the new refspecs
			RefSpec refSpec2 = RefSpec.of(newRef.getName(), newRef.getName(), false);

			RefSpec delBranch = RefSpec.of("", RefName.toLocal(this.oldRef).getName(), false);
			// The remote is looked up by name again rather than reusing the push's lookup.
			trailer.getFetcher().run(RemoteConfig.ofRepository(trailer.getRepoHandle()).findRemoteByName(remote.getRemoteName()), refSpec2, delBranch != null, false, false, 0, listener, mode);

			// 4) set tracked-remote to new remote branch
			RemoteConfig.setUpstream(newRef, targetRemote, listener, trailer);
		}

		return null;
	}

}
