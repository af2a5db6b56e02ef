/*
 * Runs a Git command over a list of paths and chooses how to pass them. With Git older than 2.26
 * or the preference off, paths go on the command line in length-limited chunks. Otherwise, when
 * the force option is set or the estimated line is too long, the paths go NUL-separated to
 * --pathspec-from-file through stdin or a temporary file. In the remaining case, all paths go on
 * one command line after "--".
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PathspecCommand extends PathCommand {

	/**
	 * Read once when the class loads, while the three options are read through getValue on each
	 * run.
	 */
	private static final boolean pathspecFileEnabled = Preferences.getBoolean("debug.core.pathspecFile.enabled", true);
	private static final BooleanProperty pathspecStdinProp = new PathspecStdinOption();
	private static final BooleanProperty pathspecKeepProp = new PathspecKeepOption();
	private static final BooleanProperty pathspecForceProp = new PathspecForceOption();

	@NotNull
	private final TempFactory tempFactory;

	protected PathspecCommand(@NotNull ReviewRef repo, @NotNull CommandTask task, @NotNull TempFactory factory) {
		super(nonNull(repo, 0), nonNull(task, 1));
		this.tempFactory = nonNull(factory, 2);
	}

	@NotNull
	protected TempFactory getTempFactory() {
		TempFactory factory = this.tempFactory;
		if (factory == null) {
			throwNullArgument(3);
		}
		return factory;
	}

	protected final boolean isPathspecFileEnabled() throws GitProcessException, GitNotFoundException {
		return GitExecutable.isVersionAtLeast(this.getVersion(), "2.26") && pathspecFileEnabled;
	}

	/**
	 * Any failure, including checked exceptions from the version query, is rethrown unchanged
	 * through rethrow.
	 */
	protected final void runWithPathspec(@NotNull GitArgs args, @NotNull List paths, @NotNull ProcessOutputListener output, Mode mode, int... exitCodes) {
		try {
			if (args == null) {
				throwNullArgument(4);
			}
			if (paths == null) {
				throwNullArgument(5);
			}
			if (output == null) {
				throwNullArgument(6);
			}
			if (!this.isPathspecFileEnabled()) {
				this.runInChunks(args, this.resolveAll(paths), output, mode, exitCodes);
				return;
			}
			// The force option is checked first; the length estimate uses the paths before
			// resolving.
			if (pathspecForceProp.getValue() || exceedsCommandLine(this.getRepo().getPath(), paths)) {
				log.info("Using --pathspec-from-file containing following: " + paths);
				Path temporaryFile = null;
				try {
					OutputHandler handler = new OutputHandler(output, null);
					ProcessOutputListener listener = ListenerWrapper.wrap(handler);
					byte[] serialized = toNulSeparated(paths);
					ListenerStreams input;
					// Stdin mode names "-" as the file and streams the bytes. File mode writes
					// them to a ".nul" temporary file from the TempFactory and names that path.
					if (pathspecStdinProp.getValue()) {
						ByteArrayInputStream stream = new ByteArrayInputStream(serialized);
						input = new PathspecInputStream(this, listener, stream);
						args.add("--pathspec-from-file=-");
					} else {
						input = new ListenerStreams(output);
						temporaryFile = this.tempFactory.createTempFile("pathspec", ".nul");
						Files.write(temporaryFile, serialized);
						args.add("--pathspec-from-file=" + temporaryFile.toString());
					}
					args.add("--pathspec-file-nul");
					int exitStatus = this.execute(args, null, input, null, ExecutionOptions.defaults(), listener);
					// Here the exit status is checked against exitCodes explicitly, with the
					// handler's captured output.
					this.checkExitCode(args.getCommandLine(), handler, exitCodes, exitStatus);
				} catch (IOException ex) {
					throw new GitException(ex);
				} finally {
					// Runs after success or failure; the temporary file stays only when the keep
					// option is set, and a failed delete is ignored.
					if (temporaryFile != null && !pathspecKeepProp.getValue()) {
						try {
							IoUtil.delete(temporaryFile);
						} catch (IOException ignored) {
							// ignored
						}
					}
				}
			} else {
				this.runWithArgs(args, this.resolveAll(paths), output, exitCodes);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Splits a copy so the caller's list stays intact, and gives each chunk its own copy of args
	 * so "--" and one chunk's paths never carry into the next run.
	 */
	private void runInChunks(@NotNull GitArgs args, @NotNull List paths, @NotNull ProcessOutputListener output, Mode mode, int... exitCodes) throws GitCommandException {
		if (args == null) {
			throwNullArgument(7);
		}
		if (paths == null) {
			throwNullArgument(8);
		}
		if (output == null) {
			throwNullArgument(9);
		}
		List chunks = this.splitIntoChunks(new ArrayList(paths));
		Iterator iterator = new ChunkIterator(chunks, mode);
		while (iterator.hasNext()) {
			this.runWithArgs(args.copy(), (List) iterator.next(), output, exitCodes);
		}
	}

	/**
	 * Adds "--" and the relative paths to args in place; with null paths the command runs with no
	 * path arguments.
	 */
	private void runWithArgs(@NotNull GitArgs args, @Nullable List paths, @NotNull ProcessOutputListener output, int... exitCodes) throws GitCommandException {
		if (args == null) {
			throwNullArgument(10);
		}
		if (output == null) {
			throwNullArgument(11);
		}
		if (paths != null) {
			args.add("--");
			args.addAll(this.toRelativePaths(paths));
		}
		OutputHandler handler = new OutputHandler(output, null);
		this.execute(args, handler, ExecutionOptions.defaults(), exitCodes, null);
	}

	/**
	 * Each path is written as UTF-8 followed by a zero byte, including the last one, so "a" and
	 * "b" give a, 0, b, 0.
	 */
	private static byte[] toNulSeparated(@NotNull List paths) throws GitException {
		if (paths == null) {
			throwNullArgument(12);
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (UrlBuilder path : (List<UrlBuilder>) paths) {
				baos.write(path.getPath().getBytes(StandardCharsets.UTF_8));
				baos.write(0);
			}
			return baos.toByteArray();
		} catch (IOException ex) {
			throw new GitException(ex.getMessage(), ex);
		}
	}

	/**
	 * Counts each path as the absolute repository path length plus two, plus its own length, and
	 * returns true once the sum passes 32000. A 20-character repo path with 1000 paths of 10
	 * characters sums to exactly 32000, which is not over.
	 */
	private static boolean exceedsCommandLine(@NotNull Path repoPath, @NotNull List paths) {
		if (repoPath == null) {
			throwNullArgument(13);
		}
		if (paths == null) {
			throwNullArgument(14);
		}
		int extraLength = repoPath.toAbsolutePath().toString().length() + 1 + 1;
		int total = 0;
		for (UrlBuilder path : (List<UrlBuilder>) paths) {
			total += extraLength + path.getPath().length();
			if (total > 32000) {
				return true;
			}
		}
		return false;
	}

	private static <T> T nonNull(T value, int argIndex) {
		if (value == null) {
			throwNullArgument(argIndex);
		}
		return value;
	}

	private static void throwNullArgument(int argIndex) {
		String msg;
		switch (argIndex) {
			case 3:
				msg = "@NotNull method must not return null";
				break;
			default:
				msg = "Argument %s for @NotNull parameter must not be null";
				break;
		}

		Object[] args;
		switch (argIndex) {
			case 3:
				args = new Object[0];
				break;
			default:
				args = new Object[1];
				break;
		}

		switch (argIndex) {
			case 1, 5, 8, 14:
				args[0] = "1";
				break;
			case 2, 6, 9, 11:
				args[0] = "2";
				break;
			case 3:
				break;
			default:
				args[0] = "0";
				break;
		}

		String formatted = String.format(msg, args);
		RuntimeException ex;
		switch (argIndex) {
			case 3:
				ex = new IllegalStateException(formatted);
				break;
			default:
				ex = new IllegalArgumentException(formatted);
				break;
		}

		throw ex;
	}

	/**
	 * The unchecked generic cast lets any Throwable be thrown without being declared; the return
	 * type only lets callers write "throw rethrow(t)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
