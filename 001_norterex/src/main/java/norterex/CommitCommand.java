/*
 * Builds and runs git commit invocations for three cases: amending the last commit's message only,
 * committing a chosen file list, and making a merge or forced-simple commit. Each case writes the
 * message to a temporary file, passes it through --file with forward-slash separators, runs git
 * through the inherited execute, and removes the file afterwards. Two static properties control
 * that file: one picks the platform encoding over UTF-8, the other keeps the file on disk. File
 * lists go either through the pathspec mechanism or in chunks, where every chunk after the first
 * amends the commit made by the previous one.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitCommand extends PathspecCommand
{
	private final static BooleanProperty systemEncodingProp = new SystemEncodingProp();
	private final static BooleanProperty keepFileProp = new KeepFileProp();

	private final TempFactory tempDirectory;

	public static Path writeMessageFile (@Nullable String message, @NotNull TempFactory tempDirectory) throws GitException
	{
		String encoding = null;
		// The encoding falls back to UTF-8 when the property is off or the platform encoding is
		// null.
		if (systemEncodingProp.getValue())
			encoding = Preferences.platformEncoding;
		if (encoding == null)
			encoding = "UTF-8";

		try
		{
			final Path file = tempDirectory.createTempFile("commit", null);
			try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file), encoding))
			{
				// A null message still produces a file, just an empty one.
				if (message != null)
					writer.write(message);
				else
					writer.write("");
			}
			return file;
		}
		catch (IOException e)
		{
			throw new GitException("Could not create temporary file in the directory '" + tempDirectory + "'.", e);
		}
	}

	public static void deleteMessageFile (Path file) throws GitException
	{
		// With the keep property set, the file stays in the temp directory and no deletion is
		// attempted.
		if (keepFileProp.getValue())
			return;
		try
		{
			Files.deleteIfExists(file);
		}
		catch (IOException e)
		{
			throw new GitException(e);
		}
	}

	// Separators are converted to forward slashes.
	public static @NotNull
	String toGitPath (@NotNull Path path)
	{
		// For example, a Windows path like C:\repo\a.txt becomes C:/repo/a.txt.
		return PathUtil.toPathString(path).toString().replace(File.separatorChar, '/');
	}

	public CommitCommand (@NotNull ReviewRef reviewRef, @NotNull CommandTask task, @NotNull TempFactory tempDirectory)
	{
		super(reviewRef, task, tempDirectory);
		this.tempDirectory = tempDirectory;
	}

	public void commit (@NotNull String message, @NotNull ProcessOutputListener outputListener) throws GitException
	{
		final GitArgs args = new GitArgs("commit");
		// With --amend, "-o" and no paths after "--", git rewrites only the last commit's message
		// and leaves already staged changes out of it.
		args.add("--allow-empty");
		args.add("--amend");

		final Path messageFile = writeMessageFile(message, tempDirectory);
		args.add("--file=" + toGitPath(messageFile));
		args.add("-o");
		args.add("--");

		try
		{
			execute(args, outputListener);
		}
		finally
		{
			deleteMessageFile(messageFile);
		}
	}

	public void commitFiles (List fileList, String message, boolean amend, boolean signoff, boolean noVerify, @Nullable AuthorInfo authorInfo, @NotNull ProcessOutputListener outputListener, Mode monitor) throws GitException
	{
		final GitArgs args = new GitArgs("commit");
		// With no files, git would otherwise refuse a commit that changes nothing.
		if (fileList.isEmpty())
			args.add("--allow-empty");
		if (amend)
			args.add("--amend");
		if (signoff)
			args.add("--signoff");
		if (noVerify)
			args.add("--no-verify");
		addAuthorAndDate(authorInfo, args);

		final Path messageFile = writeMessageFile(message, tempDirectory);
		args.add("--file=" + toGitPath(messageFile));
		args.add("-o");

		try
		{
			// Without pathspec-file support, the paths go on the command line, split into chunks.
			if (!isPathspecFileEnabled())
			{
				List resolvedFileList = resolveAll(fileList);
				try
				{
					boolean first = true;
					final Iterator<List<Path>> chunks = new ChunkIterator(splitIntoChunks(resolvedFileList), monitor);
					while (chunks.hasNext())
					{
						// Each chunk works on a copy so paths never pile up, while "--amend" is
						// added to the shared args. With three chunks and amend off, chunk one
						// makes a new commit and chunks two and three amend it.
						final GitArgs chunkArgs = args.copy();
						chunkArgs.addAll(toRelativePaths(chunks.next()));
						execute(chunkArgs, outputListener);
						// further chunks are amended to the first commit
						if (first && !amend)
						{
							first = false;
							args.add("--amend");
						}
					}
				}
				catch (GitException e)
				{
					// A failure with a non-empty list is rewrapped to warn that the commit may be
					// partial; an empty list rethrows the original error.
					if (resolvedFileList.size() > 0)
						throw new GitException("One of multiple commits has failed, so only a part of all selected files have been committed. " + "You may undo the commit or fix the problem and continue to commit the remaining files with having 'amend' option set.", e);
					throw e;
				}
			}
			else
			{
				runWithPathspec(args, fileList, outputListener, monitor);
			}
		}
		finally
		{
			deleteMessageFile(messageFile);
		}
	}

	// No commit message -> keep the message of the amended commit
	public void commitMerge (@Nullable String message, boolean amend, boolean enforceSimple, boolean allowEmpty, boolean signoff, boolean noVerify, @Nullable AuthorInfo authorInfo, @NotNull ProcessOutputListener outputListener, Mode monitor) throws GitException
	{
		Path messageFile;

		if (enforceSimple)
		{
			// Deleting MERGE_HEAD from the git directory makes git record an ordinary commit
			// rather than a merge; if the deletion fails, git is never run.
			Path gitDir = ConfigReader.resolveGitDir(getRepo().getPath(), GitExecutable.getDefaultHome());
			messageFile = gitDir.resolve("MERGE_HEAD");
			if (Files.isRegularFile(messageFile))
			{
				if (!PathUtil.delete(messageFile))
				{
					outputListener.onInfo("Could not delete file " + PathUtil.toPathString(messageFile) + ".");
					throw new GitException("Could not enforce simple (not merge) commit.");
				}
			}
			else
			{
				log.debug("enforceSimpleCommit, but " + messageFile + " not found.");
			}
		}

		final GitArgs args = new GitArgs("commit");
		args.add("--cleanup=whitespace");
		if (amend)
			args.add("--amend");
		if (allowEmpty)
			args.add("--allow-empty");
		if (signoff)
			args.add("--signoff");
		if (noVerify)
			args.add("--no-verify");
		addAuthorAndDate(authorInfo, args);
		if (message != null)
		{
			messageFile = writeMessageFile(message, tempDirectory);
			args.add("--file=" + toGitPath(messageFile));
		}
		else
		{
			// A null message is only allowed when amending; --no-edit then reuses the amended
			// commit's message.
			Check.isTrue(amend);
			args.add("--no-edit");
			messageFile = null;
		}

		try
		{
			execute(args, outputListener);
			// Reports the single step as complete, only after git succeeds.
			monitor.update(1L, 1L);
		}
		finally
		{
			try
			{
				// This deletes the file directly, so the keep property has no effect here; the
				// path is null when no message file was written.
				if (messageFile != null)
					Files.deleteIfExists(messageFile);
			}
			catch (IOException e)
			{
				throw new GitException(e);
			}
		}
	}

	/*
	==========================================================================
	INTERNAL METHODS
	==========================================================================
	*/

	private static void addAuthorAndDate (@Nullable AuthorInfo authorInfo, @NotNull GitArgs args)
	{
		// With null info no author or date is passed, so git applies its own defaults; otherwise
		// the author is given as "Name <email>".
		if (authorInfo != null)
		{
			final StringBuilder builder = new StringBuilder();
			builder.append(authorInfo.getName());
			builder.append(" <").append(authorInfo.getEmail()).append('>');
			args.add("--author=" + builder.toString());
			args.add("--date=" + ConfigReader.formatDate(authorInfo));
		}
	}
}
