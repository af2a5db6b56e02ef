/*
 * Collects the file changes of one commit by walking from its first parent, then attaches a
 * content diff to each and optionally derives modifications. Both lists are handed to the listener
 * on the scheduler. execute runs as a task: it posts onStart, locks the cache, opens a
 * RepoSession, resolves each file and advances a shared counter that ProgressReporter reports. It
 * posts onResult only when every step completes. The static helpers turn file content or string
 * lists into newline-terminated TextLines and diff them into chunks, plus a LineComparison on
 * request.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asynchronous file and modification fetcher.
 */
class ModificationsPopulator implements Task {
	private static final Logger log = LoggerFactory.getLogger("deepgit.model.commitChanges");

	private final FileLocation repo;
	/**
	 * The commit whose changes are collected.
	 */
	private final ObjectId path;
	/**
	 * May be null; then no modifications are computed and an empty list is reported.
	 */
	private final ModificationCalculator calculator;
	private final DiffConfig options;
	private final CompareCache cache;
	final PopulateListener listener;
	final Scheduler scheduler;
	private final DialogResultHandler errorSink;

	/**
	 * Reads the commit's data through the repository config; a null answer from isModifiedIn
	 * counts as not modified.
	 */
	public static boolean isModified(UrlBuilder file, ObjectId path, RepoAccess repo) {
		ConfigReader configReader = repo.getConfig();
		BlameLine shaMap = configReader.readCommit(path);
		return Boolean.TRUE.equals(ConfigReader.isModifiedIn(file, shaMap, configReader, ConfigReader::anyModified));
	}

	@Nullable
	public static ContentDiff computeChange(@NotNull
											Revision beforeRevision, @NotNull
											Revision afterRevision, RepoAccess repoAccess, DiffConfig options,
											boolean resolveVisitor, ContentLoader preprocessor) throws IOException {
		if (beforeRevision == null) {
			throwNullArgument(0);
		}

		if (afterRevision == null) {
			throwNullArgument(1);
		}
		// Both sides are loaded before any diff work, and if either load yields null the method
		// returns null.
		LoadedContent after = ContentLoader.load(afterRevision, repoAccess, preprocessor);
		LoadedContent before = ContentLoader.load(beforeRevision, repoAccess, preprocessor);
		if (after == null || before == null) {
			return null;
		}

		try {
			ComparisonSettings compOpts = options.diffOptions.getSettings();
			// Each line is decoded with the configured charset and given a trailing newline by
			// readContent.
			TextLines beforeContent = readContent(before.content, options.charset);
			TextLines afterContent = readContent(after.content, options.charset);
			List<Chunk> resolved = DiffHelper.diff(beforeContent, afterContent, compOpts, false, true).getChunks();
			// The line-level LineComparison is built only on request; resolveChange never requests
			// it, so its diffs carry a null visitor.
			LineComparison diff = resolveVisitor ? diff(beforeContent, afterContent, resolved, options.diffOptions, DefaultOptions.DEFAULT) : null;

			// The after revision is passed ahead of the before revision here.
			return new ContentDiff(resolved, afterRevision, beforeRevision, diff != null ? diff.visitor : null);
		} catch (DiffException e) {
			// DiffException is wrapped in the unchecked UnknownTypeException, so callers see it
			// outside the declared IOException.
			throw new UnknownTypeException(e);
		}
	}

	/**
	 * Same diff as the private helper, but for plain string lists; each string must be free of
	 * line terminators.
	 */
	@NotNull
	public static LineComparison diffLines(List<String> before, List<String> after, List<Chunk> chunks, Comparison2 options, DefaultOptions postProc) {
		TextLines beforeContent = linesToContent(before);
		TextLines afterContent = linesToContent(after);
		return diff(beforeContent, afterContent, chunks, options, postProc);
	}

	public ModificationsPopulator(@NotNull
								  FileLocation repo, @NotNull
								  ObjectId path, @Nullable
								  ModificationCalculator calculator, DiffConfig options, @NotNull
								  CompareCache cache, @NotNull
								  PopulateListener listener, @NotNull
								  Scheduler scheduler, @NotNull
								  DialogResultHandler errorSink) {
		// The calculator and options are not checked; every other parameter raises
		// IllegalArgumentException when null.
		if (repo == null) {
			throwNullArgument(2);
		}

		if (path == null) {
			throwNullArgument(3);
		}

		if (cache == null) {
			throwNullArgument(4);
		}

		if (listener == null) {
			throwNullArgument(5);
		}

		if (scheduler == null) {
			throwNullArgument(6);
		}

		if (errorSink == null) {
			throwNullArgument(7);
		}

		this.repo = repo;
		this.path = path;
		this.calculator = calculator;
		this.options = options;
		this.cache = cache;
		this.listener = listener;
		this.scheduler = scheduler;
		this.errorSink = errorSink;
	}

	@Override
	public String getName() {
		return "Populate-Modifications";
	}

	@Override
	public void execute(@NotNull
						CancelToken monitor) throws MissingCredentialException {
		if (monitor == null) {
			throwNullArgument(8);
		}

		// notify about start
		FileModel.schedule(listener::onStart, scheduler, false);

		// ensure we have cache
		LockHandle cacheToken = cache.lock(this.repo.getPath(), errorSink);

		// The session is closed on every exit path, and the cache lock handle is passed into it.
		try (RepoSession repo = new RepoSession(this.repo, cache, cacheToken)) {
			// The cancel token is checked here, again before each file and once more after
			// modifications are computed.
			MissingCredentialException.check(monitor);
			@NotNull
			CommitModel model = ModelService.instance().forSettings(repo.getRepo().getConfig().getRepoKey());
			Counter progress = new Counter();
			// Ticks come from the shared counter, and ProgressReporter posts its value to
			// onProgress.
			ProgressTracker progressTracker = new ProgressReporter(this, 100, false, false, progress);

			final ContentLoader preprocessor = new ContentLoader(false);
			List<FileChange> fileChanges;
			List<Modification> modifications;
			try {
				fileChanges = new ArrayList<>();
				// A GitProcessException thrown during collection, as
				// ChangeCollector.checkCancelled does on cancellation, passes through the finally
				// and is ignored below.
				for (FileChange fileChange : collectFiles(path, repo.getRepo(), monitor)) {
					MissingCredentialException.check(monitor);
					FileChange note;
					// Placeholder entries get an empty chunk list when a before revision exists,
					// and a null diff otherwise.
					if (fileChange.isPlaceholder()) {
						Revision prev = fileChange.getBeforeRevision();

						// placeholder: no content to load
						ContentDiff changePack = prev != null ? new ContentDiff(Collections.emptyList(), fileChange.getAfterRevision(), prev, null) : null;
						note = FileChange.withDiff(fileChange, changePack);
					} else {
						note = resolveChange(fileChange, repo.getRepo(), this.options, preprocessor);
					}

					fileChanges.add(note);
					// Counts once per file; the calculator's callback keeps counting on the same
					// counter.
					progress.increment();
					progressTracker.step();
				}

				if (calculator != null) {
					modifications = calculator.calculate(fileChanges, repo, model, () -> {
						progress.increment();
						progressTracker.step();
					}, monitor);
				} else {
					modifications = new ArrayList<>();
				}
				// calculate may run long, so cancellation is checked once more before results are
				// posted.
				MissingCredentialException.check(monitor);
			} finally {
				// Runs on failure and cancellation too, so the tracker is always stopped and
				// closed.
				progress.reset(0);

				progressTracker.stop();
				progressTracker.close();
			}

			// done, pack and notify
			FileModel.schedule(() -> listener.onResult(fileChanges, modifications), scheduler, false);
		} catch (GitProcessException e) {
			// ignore
		} catch (GitException e) {
			// A Git failure is logged and shown through the error sink, and onResult is never
			// posted, so the listener has seen only onStart and any progress.
			log.error(e.getMessage(), e);
			ErrorReporter.report(e, true, errorSink);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			ErrorReporter.report(e, true, errorSink);
		}
	}

	/**
	 * Compares against the first parent only, so a merge commit's other parents are ignored. A
	 * root commit passes an empty start list to the walker.
	 */
	private List<FileChange> collectFiles(ObjectId path, RepoAccess repoAccess, CancelToken cancelToken) {
		ArrayList<FileChange> fileChanges = new ArrayList<>();

		Commit commit = repoAccess.getCommit(path);
		List<ObjectId> parents = commit.getParents();

		// walk from the first parent, if any
		new HistoryWalker(repoAccess, true, false)
				.walk(parents.size() > 0 ? Collections.singletonList(parents.getFirst()) : Collections.emptyList(), path,
						new ChangeCollector(this, path, repoAccess, fileChanges, cancelToken));
		return fileChanges;
	}

	@NotNull
	private static LineComparison diff(TextLines before, TextLines after, List<Chunk> resolved, Comparison2 options, DefaultOptions postProc) {
		// Chunks are normalized before Differ computes the line comparison with default options
		// and an empty set.
		List<Chunk> normalized = DiffHelper.normalize(resolved);
		LineComparison diff = Differ.compute(before, after, DiffOptions.defaults(), normalized, new HashSet<>(), options, false, true, postProc);
		if (diff == null) {
			throwNullArgument(9);
		}

		return diff;
	}

	@NotNull
	private static FileChange resolveChange(FileChange fileChange, RepoAccess repoAccess, DiffConfig options, ContentLoader preprocessor) throws IOException {
		RenameEntry rename = fileChange.getRename();
		// Only entries with a rename entry and no loaded content get a computed diff.
		// ChangeCollector passes a null RenameEntry for additions, so additions take the else
		// branch with a null diff.
		if (rename != null && !fileChange.isContentLoaded()) {
			Revision before = rename.getRevision();

			// the before side comes from the recorded previous revision
			ContentDiff changePack = computeChange(before, fileChange.getAfterRevision(), repoAccess, options, false, preprocessor);
			FileChange note = FileChange.withDiff(fileChange, changePack);
			if (note == null) {
				throwNullArgument(11);
			}

			return note;
		} else {
			FileChange note = FileChange.withDiff(fileChange, null);
			if (note == null) {
				throwNullArgument(10);
			}

			return note;
		}
	}

	@NotNull
	private static TextLines linesToContent(List<String> lines) {
		List<String> content = new ArrayList<>(lines.size());
		for (String line : lines) {
			// Check.isTrue rejects a line that already ends in CR or LF, then one '\n' is
			// appended; for example ["a", "b"] becomes ["a\n", "b\n"].
			Check.isTrue(!line.endsWith("\r") && !line.endsWith("\n"));

			line = line + '\n';
			content.add(line);
		}

		TextLines result = TextLines.of(content);
		if (result == null) {
			throwNullArgument(12);
		}

		return result;
	}

	@NotNull
	private static TextLines readContent(FileContent mc, Charset charset) {
		// An empty file has zero lines and yields an empty TextLines.
		final int mappedLines = mc.getLineCount();
		List<String> content = new ArrayList<>(mappedLines);
		for (int ndx = 0; ndx < mappedLines; ++ndx) {
			ContentLine line = mc.getLine(ndx);
			String lineStr = new String(line.getBytes(), charset);

			// After decoding, a line must not end in CR or LF; one '\n' is then appended.
			Check.isTrue(!lineStr.endsWith("\r") && !lineStr.endsWith("\n"));
			lineStr = lineStr + '\n';
			content.add(lineStr);
		}

		TextLines result = TextLines.of(content);
		if (result == null) {
			throwNullArgument(13);
		}

		return result;
	}

	private static void throwNullArgument(int p) {
		String format;
		switch (p) {
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				format = "@NotNull method must not return null";
				break;
			default:
				format = "Argument %s for @NotNull parameter must not be null";
				break;
		}

		int argCount;
		switch (p) {
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				argCount = 0;
				break;
			default:
				argCount = 1;
				break;
		}

		// Return-value codes need no format argument, so the array is empty for them.
		Object[] args = new Object[argCount];
		switch (p) {
			case 1:
			case 3:
				args[0] = "1";
				break;
			case 4:
				args[0] = "4";
				break;
			case 5:
				args[0] = "5";
				break;
			case 6:
				args[0] = "6";
				break;
			case 7:
				args[0] = "7";
				break;
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				break;
			default:
				args[0] = "0";
				break;
		}

		String message = String.format(format, args);
		RuntimeException e;
		switch (p) {
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				e = new IllegalStateException(message);
				break;
			default:
				e = new IllegalArgumentException(message);
				break;
		}
		throw e;
	}

}
