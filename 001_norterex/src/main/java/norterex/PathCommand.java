/*
 * Base for Git commands that take file paths inside the repository given as a ReviewRef. It turns
 * paths into repository-relative portable strings and splits long path lists into chunks that fit
 * a length budget. It can also feed paths to Git over stdin instead of the command line.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PathCommand extends GitOperation {

	/**
	 * Character budget for one chunk of paths, read from preferences within 0 to
	 * Integer.MAX_VALUE, default 32000.
	 */
	private static final int maxCommandLineLength = Preferences.getInt("debug.core.maxCommandLineLength", 0, Integer.MAX_VALUE, 32000);

	private final ReviewRef repo;

	protected PathCommand(@NotNull ReviewRef repo, @NotNull CommandTask task) {
		super(nonNull(repo, 0).getPath(), nonNull(task, 1));
		this.repo = repo;
	}

	protected final ReviewRef getRepo() {
		return this.repo;
	}

	protected final List toRelativePaths(List inputs) {
		List list = new ArrayList();
		for (Path path : (List<Path>) inputs) {
			list.add(this.toRelativePath(path));
		}
		return list;
	}

	/**
	 * Compares portable string forms. A path not starting with the repository path is logged and
	 * returned whole. Otherwise the prefix and one leading slash are cut, so repo "/r" and
	 * "/r/src/A.java" give "src/A.java".
	 */
	protected final String toRelativePath(Path path) {
		String repoPath = PathUtil.toPortable(this.repo.getPath());
		String pathString = PathUtil.toPortable(path);
		if (!pathString.startsWith(repoPath)) {
			log.warn("Path '" + pathString + "' is not contained in repository.");
			return pathString;
		}
		String relative = pathString.substring(repoPath.length());
		if (relative.startsWith("/")) {
			relative = relative.substring(1);
		}
		return relative;
	}

	protected final Path resolvePath(UrlBuilder builder) {
		return this.repo.pathFor(builder);
	}

	protected final List resolveAll(List inputs) {
		return RepoPaths.resolve(inputs, this.repo);
	}

	/**
	 * Appends --stdin and sends the paths as UTF-8, one per line with no trailing newline; stdout
	 * and stderr go into local in-memory buffers.
	 */
	protected void runWithStdin(GitArgs args, List paths, @NotNull ProcessOutputListener output) {
		if (output == null) {
			throwNullArgument(2);
		}
		log.info("Using --stdin containing following: " + paths);
		args.add("--stdin");
		StringBuilder builder = new StringBuilder();
		Iterator iterator = paths.iterator();
		while (iterator.hasNext()) {
			UrlBuilder next = (UrlBuilder) iterator.next();
			builder.append(next.getPath());
			if (iterator.hasNext()) {
				builder.append("\n");
			}
		}
		ByteArrayOutputStream stdout = new ByteArrayOutputStream();
		ByteArrayOutputStream stderr = new ByteArrayOutputStream();
		ByteArrayInputStream stdin = new ByteArrayInputStream(builder.toString().getBytes(StandardCharsets.UTF_8));
		this.execute(args, new StdinStreams(this, stdout, stderr, stdin), null, output);
	}

	/**
	 * Consumes the given list by taking chunks until one comes back empty. Empty input gives an
	 * empty result; otherwise the last chunk is checked to be non-empty.
	 */
	protected final List splitIntoChunks(List list) {
		ArrayList arrayList = new ArrayList();
		List first = this.takeChunk(list);
		while (first.size() > 0) {
			arrayList.add(new ArrayList(first));
			first = this.takeChunk(list);
		}
		if (arrayList.isEmpty()) {
			return arrayList;
		} else {
			if (((List) arrayList.getLast()).isEmpty()) {
				arrayList.removeLast();
			}

			Check.isTrue(((List) arrayList.getLast()).size() > 0);
			return arrayList;
		}
	}

	/**
	 * Counts each path's portable length plus one separator. A chunk closes before the path that
	 * would push the total past the budget, but it always takes at least one path. With budget 10
	 * and lengths 4, 4, 4, the totals are 5, 10, 15, so the first chunk holds two paths.
	 */
	private List takeChunk(List list) {
		ArrayList arrayList = new ArrayList();
		int total = 0;
		while (list.size() > 0) {
			Path path = (Path) list.getFirst();
			total += PathUtil.toPortable(path).length() + 1;
			if (total > maxCommandLineLength && arrayList.size() > 0) {
				return arrayList;
			}
			list.removeFirst();
			arrayList.add(path);
		}
		return arrayList;
	}

	private static <T> T nonNull(T value, int argIndex) {
		if (value == null) {
			throwNullArgument(argIndex);
		}
		return value;
	}

	private static void throwNullArgument(int argIndex) {
		Object[] args = new Object[1];
		switch (argIndex) {
			case 1:
				args[0] = "1";
				break;
			case 2:
				args[0] = "2";
				break;
			default:
				args[0] = "0";
				break;
		}

		String formatted = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(formatted);
	}
}
