/*
 * Moves or renames a path with git mv, and falls back to a plain file system move when git fails
 * without an error message. When source and target compare equal, a directory goes through a fresh
 * temporary name in two moves, while a file is moved with --force.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Move or rename file or folder.
 */
public final class MoveCommand extends PathCommand {

	
	public MoveCommand(@NotNull ReviewRef review, @NotNull final CommandTask task) {
		super(review, task);
		
		if (review == null) {
			reportNull(0);
		}

		if (task == null) {
			reportNull(1);
		}

	}
	
	public void move(UrlBuilder sourceFileString, UrlBuilder targetFileString, @NotNull final ProcessOutputListener muxOut) {
		if (muxOut == null) {
			reportNull(2);
		}

		try {
			final Path source = resolvePath(sourceFileString);
			final Path target = resolvePath(targetFileString);
			
			final List args = new ArrayList();
			
			// Path equality can hold for names that differ only in letter case where the file
			// system's Path comparison ignores case, as on Windows.
			if (source.equals(target)) {
				if (Files.isDirectory(source)) {
					// Handle change of directory case
					
					final Path temp;
					try {
						// The temp file only reserves a unique unused name next to the source; it
						// is deleted at once so the directory can be moved onto that name.
						temp = IoUtil.createTempFile("rename", null, source.getParent());
					} catch (IOException e) {
						throw new GitException("Failed to create temp file.");
					}
					if (!PathUtil.delete(temp)) {
						throw new GitException("Failed to delete temp file '" + PathUtil.toPathString(temp) + "'.");
					}
					
					runMove(source, temp, muxOut, args);
					
					args.clear();
					
					runMove(temp, target, muxOut, args);
					
					return;
				} else {
					args.add("--force");
				}
			}

			runMove(source, target, muxOut, args);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private void runMove(Path source, Path target, @NotNull final ProcessOutputListener muxOut, List args) throws GitException {
		if (muxOut == null) {
			reportNull(3);
		}

		final String command = "mv";
		final GitArgs gitArgs = new GitArgs(command);
		gitArgs.addAll(args);
		gitArgs.add(PathUtil.toPathString(source));
		gitArgs.add(PathUtil.toPathString(target));

		final MoveOutputHandler handler = new MoveOutputHandler(this, muxOut, null, false);
		final int exitCode = execute(gitArgs, handler, null, new int[]{128}, null);
		if (exitCode == 0) {
			return;
		}

		// A nonzero exit that the handler has no message for, such as one whose line
		// MoveOutputHandler passed on as output, leads to Files.move; one with a message is thrown
		// as a command error.
		if (handler.getErrorMessage(exitCode) != null) {
			throw handler.toException(command, exitCode);
		}

		try {
			// Fall back to handle special cases
			Files.move(source, target);
		} catch (final IOException e) {
			throw new GitException(e);
		}
	}

	private static void reportNull(int index) {
		String template = "Argument %s for @NotNull parameter must not be null";
		Object[] args = new Object[1];
		switch(index) {
		case 1:
			args[0] = "1";
			break;
		case 2:
		case 3:
			args[0] = "2";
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
