/*
 * Builds a two-parent merge commit of two commit ids without touching the repository's own index
 * or work tree. It requires exactly one merge base, then creates a private index file and work
 * directory under the git directory and points every git call at them through environment
 * variables. It runs read-tree, merge-recursive, write-tree and commit-tree in that order. Each
 * step feeds the next: the index starts as the first commit, the merged index is written as a
 * tree, and that tree becomes the new commit. The temporary index and directory are deleted
 * whatever the outcome.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Merges two commits using a temporary index and work tree.
 */
@SuppressWarnings("all")
public class DetachedMergeCommand extends PathCommand {

	/**
	 * Shared UTC formatter for the commit timestamps; its output is paired with a fixed +0000
	 * offset when the git dates are built.
	 */
	private static final DateFormat dateFormat = DateFormats.utc(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));

	/**
	 * Supplies the config reader for the merge base search and the git directory that holds the
	 * temporary files.
	 */
	private final CommitMessageEditor indexTarget;
	
	@NotNull private final TempFactory commitSigner;
	
	public DetachedMergeCommand(@NotNull ReviewRef review, @NotNull CommandTask task, @NotNull CommitMessageEditor indexTarget, @NotNull TempFactory commitSigner) {
		super(review, task);
		
		if (review == null) {
			reportNull(0);
		}

		if (task == null) {
			reportNull(1);
		}

		if (indexTarget == null) {
			reportNull(2);
		}

		if (commitSigner == null) {
			reportNull(3);
		}

		this.indexTarget = indexTarget;
		this.commitSigner = commitSigner;
	}
	
	
	public ObjectId mergeDetached(@NotNull final ObjectId id1, @NotNull final ObjectId id2, @NotNull String message, @NotNull final Date when, @NotNull final ProcessOutputListener muxOut) {
		if (id1 == null) {
			reportNull(4);
		}

		if (id2 == null) {
			reportNull(5);
		}

		if (message == null) {
			reportNull(6);
		}

		if (when == null) {
			reportNull(7);
		}

		if (muxOut == null) {
			reportNull(8);
		}
		
		try {
			try {
				// Zero bases and two or more bases are both rejected, so merge-recursive below
				// always receives exactly one base id.
				final List baseIds = ObjectWalker.findAllMergeBases(id1, id2, indexTarget.getConfigReader(), CancelToken.NONE);
				if (baseIds.isEmpty()) {
					throw new GitException("Could not determine merge base for '" + id1 + "' and '" + id2 + "'");
				}
				if (baseIds.size() >= 2) {
					throw new GitException("Could not determine unique merge base for '" + id1 + "' and '" + id2 + "'");
				}
			
				final Path tmp = indexTarget.getGitDirectory().resolve("norterex");
				final Path tmpIndex = Files.createTempFile(tmp, "merge", ".index");
				final Path tmpWorkDir = Files.createTempDirectory(tmp, "merge");
				
				// The formatter already works in UTC, so the fixed +0000 offset makes the author
				// and committer dates match the given time.
				final String dateStr = dateFormat.format(when) + " +0000";
				try {
					// Passed to every git call below so that all of them use the temporary index
					// and work tree and stamp the same dates.
					final Consumer<Map> setEnv = env -> {
						env.put("GIT_INDEX_FILE", CommitCommand.toGitPath(tmpIndex));
						env.put("GIT_WORK_TREE", CommitCommand.toGitPath(tmpWorkDir));

						env.put("GIT_AUTHOR_DATE", dateStr);
						env.put("GIT_COMMITTER_DATE", dateStr);
					};
					
					{
						final GitArgs gitArgs = new GitArgs("read-tree");
						gitArgs.add(id1.getName());
						execute(gitArgs, setEnv, new OutputHandler(muxOut, null), null, new int[0], null);
					}
					{
						final GitArgs gitArgs = new GitArgs("merge-recursive");
						gitArgs.add(((ObjectId) baseIds.getFirst()).getName());
						gitArgs.add("--");
						gitArgs.add(id1.getName());
						gitArgs.add(id2.getName());
						
						// Exit code 1 is listed for execute, and any nonzero code that comes back
						// is turned into a conflict error, so a conflicted tree is never
						// committed.
						final int exitCode = execute(gitArgs, setEnv, new OutputHandler(muxOut, null), null, new int[]{1}, null);
						if (exitCode != 0) {
							throw new GitException("Detached merge failed with conflicts");
						}
					}
					final ObjectId treeId;
					{
						final GitArgs gitArgs = new GitArgs("write-tree");

						final ObjectIdHandler objectIdHandler = new ObjectIdHandler(muxOut);
						execute(gitArgs, setEnv, new OutputHandler(objectIdHandler, null), null, new int[]{1}, null);
						treeId = objectIdHandler.getId();
					}
					final Path messageFile = CommitCommand.writeMessageFile(message, commitSigner);
					final ObjectId commit;
					{
						// The parents are given in the order first, second, so the first commit
						// stays the first parent of the result.
						final GitArgs gitArgs = new GitArgs("commit-tree");
				    	gitArgs.add("-p");
				    	gitArgs.add(id1.getName());
				    	gitArgs.add("-p");
				    	gitArgs.add(id2.getName());
						gitArgs.add("-F");
						gitArgs.add(CommitCommand.toGitPath(messageFile));
						gitArgs.add(treeId.getName());

						final ObjectIdHandler objectIdHandler = new ObjectIdHandler(muxOut);
						execute(gitArgs, setEnv, new OutputHandler(objectIdHandler, null), null, new int[]{1}, null);
						commit = objectIdHandler.getId();
					}
					return commit;
				} finally {
					IoUtil.delete(tmpIndex);
					IoUtil.delete(tmpWorkDir, false, Defaults.NONE, Defaults.NONE);
				}
			} catch (final IOException e) {
				throw new GitException(e);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private static void reportNull(int index) {
		String template = "Argument %s for @NotNull parameter must not be null";
		Object[] args = new Object[1];
		switch(index) {
		case 1:
		case 5:
			args[0] = "1";
			break;
		case 2:
		case 6:
			args[0] = "2";
			break;
		case 3:
		case 7:
			args[0] = "3";
			break;
		case 8:
			args[0] = "4";
			break;
		default:
			args[0] = "0";
			break;
		}

		throw new IllegalArgumentException(String.format(template, args));
	}

	/**
	 * The cast to the type parameter is unchecked, so the Throwable leaves as it is; the
	 * RuntimeException return type only lets callers write throw sneakyThrow(e).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
