/*
 * Runs git merge in the repository with flags chosen from a merge mode, a commit flag, an optional
 * message and an optional strategy, and also offers fast-forward-only, abort and subtree variants.
 * For the full and fast-forward merges, a MergeRecorder is created before git runs and is asked to
 * record after git returns. Output goes through MergeOutputHandler, which reports exit code 1 as
 * conflicts. A ref source is passed by its short name when that name matches exactly one listed
 * ref, and by its full name otherwise.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Merge.
 */
public class MergeCommand extends PathCommand {

	/**
	 * Read once when the class loads; when true, ref merges without a message get a short "Merge
	 * branch" message.
	 */
	private static final boolean shortMergeMessage = new ShortCommitMessageOption().getValue();
	
	private final CommitMessageEditor ctx;
	
	@NotNull private final TempFactory signer;
	
	public MergeCommand(@NotNull ReviewRef review, @NotNull CommandTask task, @NotNull CommitMessageEditor ctx, @NotNull TempFactory signer) {
		super(review, task);
		if (review == null) {
			reportNull(0);
		}

		if (task == null) {
			reportNull(1);
		}

		if (ctx == null) {
			reportNull(2);
		}

		if (signer == null) {
			reportNull(3);
		}

		this.ctx = ctx;
		this.signer = signer;
	}
	
	
	public void merge(@NotNull final MergeSource source, boolean commit, @NotNull final MergeMode mode, @Nullable String message, @NotNull final ProcessOutputListener muxOut) throws GitException {
		if (source == null) {
			reportNull(4);
		}

		if (mode == null) {
			reportNull(5);
		}

		if (muxOut == null) {
			reportNull(6);
		}

		mergeWithStrategy(source, commit, mode, message, null, muxOut);
	}	
	/**
	 * Maps each check index to the position of the parameter it guards, e.g. index 9 (muxOut of
	 * mergeWithStrategy) reports argument 5.
	 */
	private static void reportNull(int index) {
		String template = "Argument %s for @NotNull parameter must not be null";
		Object[] args = new Object[1];
		switch(index) {
		case 1:
		case 11:
		case 13:
			args[0] = "1";
			break;
		case 2:
		case 5:
		case 8:
			args[0] = "2";
			break;
		case 3:
			args[0] = "3";
			break;
		case 6:
			args[0] = "4";
			break;
		case 9:
			args[0] = "5";
			break;
		default:
			args[0] = "0";
			break;
		}

		throw new IllegalArgumentException(String.format(template, args));
	}
	
	
	public void mergeWithStrategy(@NotNull final MergeSource source, boolean commit, @NotNull final MergeMode mode, @Nullable String message, @Nullable String strategyId, @NotNull final ProcessOutputListener muxOut) throws GitException {
		if (source == null) {
			reportNull(7);
		}

		if (mode == null) {
			reportNull(8);
		}

		if (muxOut == null) {
			reportNull(9);
		}

		// Fails only for a squash that should also commit but has no message, e.g. SQUASH with
		// commit true and message null.
		Check.isTrue(!(mode == MergeMode.SQUASH) || !commit || message != null);

		final GitArgs gitArgs = new GitArgs("merge");
		
		// SQUASH gives --squash --ff, plus --commit when committing; otherwise --no-commit comes
		// first when not committing, then NO_FF gives --no-ff, FF_ONLY gives --ff --ff-only and
		// any other mode gives --ff.
		if (mode == MergeMode.SQUASH) {
			gitArgs.add("--squash");
			gitArgs.add("--ff");
			if (commit) {
				gitArgs.add("--commit");
			}
		} else {
			if (!commit) {
				gitArgs.add("--no-commit");
			}
			if (mode == MergeMode.NO_FF) {
				gitArgs.add("--no-ff");
			} else {
				gitArgs.add("--ff");
			}
			if (mode == MergeMode.FF_ONLY) {
				gitArgs.add("--ff-only");
			}
		}
		
		if (strategyId != null) {
			gitArgs.add("-s");
			gitArgs.add(strategyId);
		}
		
		if (message != null) {
			gitArgs.add("-m");
			// On Windows each double quote in the message gets a preceding backslash, so a"b is
			// passed as a\"b.
			if (Platform.isWindows()) {
				message = message.replace("\"", "\\\"");
			}
			gitArgs.add(message);
		} else if (mode != MergeMode.FF_ONLY) {
			if (source instanceof RefName && shortMergeMessage) {
				final RefName ref = (RefName)source;
				gitArgs.add("-m");
				gitArgs.add("Merge branch '" + ref.getShortName() + "'");
			}
		}

		gitArgs.add(commitLabel(source));
		
		// Created before git runs and asked to record after it; if execute throws, record is
		// skipped.
		final MergeRecorder recorder = MergeRecorder.create(getRepo(), ctx, getContext(), signer);
		
		final OutputHandler handler = createMergeHandler(muxOut);
		
		execute(gitArgs, new OutputHandler(handler, null, true), new int[]{1});
				
		recorder.record(muxOut, Mode.NONE);
	}
	
	
	public void mergeFastForwardOnly(@NotNull final MergeSource source, @NotNull final ProcessOutputListener muxOut) throws GitException {
		if (source == null) {
			reportNull(10);
		}

		if (muxOut == null) {
			reportNull(11);
		}

		final GitArgs gitArgs = new GitArgs("merge");
		gitArgs.add("--ff");
		gitArgs.add("--ff-only");
		gitArgs.add(source.getName());
		
		final MergeRecorder recorder = MergeRecorder.create(getRepo(), ctx, getContext(), signer);
		
		// Unlike merge, the full source name is always passed here, and 128 is listed instead of
		// 1.
		execute(gitArgs, createMergeHandler(muxOut), ExecutionOptions.defaults(), new int[]{128}, null);
		
		recorder.record(muxOut, Mode.NONE);
	}
	
	
	public void abortMerge(final ProcessOutputListener muxOut) throws CommandException {
		final GitArgs gitArgs = GitArgs.of("merge", "--abort");
		execute(gitArgs, muxOut);
	}	
	
	
	public void mergeSubtree(@NotNull final MergeSource source, @NotNull final ProcessOutputListener muxOut) throws CommandException {
		if (source == null) {
			reportNull(12);
		}

		if (muxOut == null) {
			reportNull(13);
		}

		final GitArgs gitArgs = new GitArgs("merge");
		gitArgs.add("-s");
		gitArgs.add("subtree");
		
		gitArgs.add(source.getName());
		
		execute(gitArgs, createMergeHandler(muxOut), ExecutionOptions.defaults(), new int[]{128}, null);
	}
	
	/**
	 * A failure to list refs is only logged and falls back to the full name, as does a short name
	 * matched by two or more refs, so listing problems never stop the merge.
	 */
	private String commitLabel(final MergeSource source) {
		if (source instanceof RefName) {
			final RefName ref = (RefName)source;
			final String name = ref.getShortName();

			final List localRefs = new ArrayList();
			final List remoteRefs = new ArrayList();
			final List otherRefs = new ArrayList();

			try {
				BranchRefs.collectRefs(localRefs, remoteRefs, otherRefs, ctx.getConfigReader());
				
				final int matches = countMatches(name, localRefs) + countMatches(name, remoteRefs) + countMatches(name, otherRefs);
				
				if (matches == 1) {
					return name; // unambiguous short name
				}
			} catch (final Exception e) {
				log.warn("Could not list refs", e);
			}
		}
		
		return source.getName();
	}

	private int countMatches(String name, List refs) {
		int result = 0;
		for (final BranchRef refName: (List<BranchRef>) refs) {
			if (Objects.equals(refName.getRef().getShortName(), name)) {
				result++;
			}
		}
		return result;
	}
	
	private OutputHandler createMergeHandler(final ProcessOutputListener muxOut) {
		return new MergeOutputHandler(this, muxOut, null);
	}

}
