/*
 * Lists the refs of a remote by running git ls-remote --symref with a prefix pattern plus HEAD,
 * then returns the RemoteRefsHandler that parsed the output, which also serves as the RefsResult.
 * listRefs asks for refs/heads/, while findRef asks for the prefix of one ref and looks that ref
 * up in the result. Execution options for the remote are resolved from the repository path and the
 * remote settings before git runs.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * List refs on remote. 
 */
public final class RemoteRefLister extends GitOperation {
	
	/**
	 * Repository path kept for resolving the remote execution options.
	 */
	private final Path repoPath2;
	
	private final ConfigStore remoteSettings;
	
	public RemoteRefLister(@NotNull Path repoPath, @NotNull final GitExecutable gitExe, @NotNull final ConfigStore remoteSettings) {
		super(repoPath, gitExe.createTask());
		
		if (repoPath == null) {
			reportNull(0);
		}

		if (gitExe == null) {
			reportNull(1);
		}

		if (remoteSettings == null) {
			reportNull(2);
		}

		repoPath2 = repoPath;
		this.remoteSettings = remoteSettings;
	}
	
	
	@Nullable
	public ObjectId findRef(@NotNull final RemoteSpec remote, @NotNull RefName ref, @NotNull final ProcessOutputListener muxOut, @NotNull final  CancelToken cancel) {
		if (remote == null) {
			reportNull(3);
		}

		if (ref == null) {
			reportNull(4);
		}

		if (muxOut == null) {
			reportNull(5);
		}

		if (cancel == null) {
			reportNull(6);
		}

		// Returns null when the remote does not list the ref, since the map lookup then finds no
		// entry.
		return (ObjectId) listRefsWithPrefix(remote, ref.getPrefix(), muxOut, cancel, false).getRefs().get(ref);
	}
	
	
	@NotNull
	public RefsResult listRefs(@NotNull RemoteSpec remote, @NotNull final ProcessOutputListener muxOut, @NotNull final CancelToken cancel, boolean bare) {
		if (remote == null) {
			reportNull(7);
		}

		if (muxOut == null) {
			reportNull(8);
		}

		if (cancel == null) {
			reportNull(9);
		}

		RefsResult refs = listRefsWithPrefix(remote, "refs/heads/", muxOut, cancel, bare);
		if (refs == null) {
			reportNull(10);
		}

		return refs;
	}
	
	
	@NotNull
	public RefsResult listRefsWithPrefix(@NotNull RemoteSpec remote, @NotNull String refPrefix, @NotNull final ProcessOutputListener muxOut, @NotNull final CancelToken cancel, boolean bare) {
		if (remote == null) {
			reportNull(11);
		}

		if (refPrefix == null) {
			reportNull(12);
		}

		if (muxOut == null) {
			reportNull(13);
		}

		if (cancel == null) {
			reportNull(14);
		}

		try {
			cancel.setEnabled(true);
			
			ExecutionOptions execOptions = ExecutionOptions.forRemote(remote);
			try {
				// A GitException from resolve is dropped and the plain forRemote options stay in
				// use; only a null result is turned into an error.
				execOptions = RemoteExecutionOptions.resolve(repoPath2, remote, remoteSettings);
			}
			catch (GitException e) {
			}
			
			if (execOptions == null) {
				throw new GitException("Invalid remote URL");
			}
			
			final GitArgs gitArgs = new GitArgs("ls-remote");
			gitArgs.add("--symref");
			gitArgs.add(remote.getUrl());
			gitArgs.add(refPrefix + "*");
			gitArgs.add("HEAD");
			
			final RemoteRefsHandler result = new RemoteRefsHandler(muxOut);
			execute(gitArgs, result, execOptions, cancel, false);
			
			if (result == null) {
				reportNull(15);
			}

			return result;
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Indexes 10 and 15 are return-value checks and throw IllegalStateException; the others name
	 * an argument position and throw IllegalArgumentException.
	 */
	private static void reportNull(int index) {
		switch(index) {
			case 10:
			case 15:
				throw new IllegalStateException("@NotNull method must not return null");
		}
		String template = "Argument %s for @NotNull parameter must not be null";
		Object[] args = new Object[1];
		switch(index) {
		case 1:
		case 4:
		case 8:
		case 12:
			args[0] = "1";
			break;
		case 2:
		case 5:
		case 9:
		case 13:
			args[0] = "2";
			break;
		case 6:
		case 14:
			args[0] = "3";
			break;
		default:
			args[0] = "0";
			break;
		}

		throw new IllegalArgumentException(String.format(template, args));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
