package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ParentRepositories {

	private static final Logger log = LoggerFactory.getLogger("norterex.repository.utils");

	/**
	 * Returns the repositories which contain the given repository as submodule, outermost first.
	 */
	@NotNull
	public static List findParentRepositories(@NotNull Path location, @NotNull ConfigStore store, @NotNull EnvironmentFactory factory) {
		// Start from the repository that encloses location; if there is none, there are no
		// parents.
		Path path = ConfigReader.findRoot(location, store);

		if (path == null) {
			return Collections.emptyList();
		}

		List result = new ArrayList();

		for (; ; ) {
			Path parent = path.getParent();
			if (parent == null) {
				break;
			}

			// A parent equal to the path itself would make this loop run forever.
			Check.isTrue( ! parent.normalize().equals(path.normalize()));

			// Check whether the path is located in a repository.
			Path otherRepo = ConfigReader.findRoot(parent, store);
			if (otherRepo == null) {
				break;
			}

			// Repository found - check whether it contains a submodule with our path.
			UrlBuilder relPath = PathUtils.relativize(otherRepo, path);
			if (relPath == null) {
				log.warn("Failed to determine relative path between '" + path + "' and '" + otherRepo + "'");
				break;
			}

			// The environment is closed on every exit, including the breaks below.
			try (ClientEnvironment env = factory.createClientEnvironment(new FileLocation(otherRepo))) {
				RepoEnvironment store1 = env.getRepoEnvironment();
				SubmoduleEntry subEntry = new SubmoduleEntry(relPath, ScanMode.FULL);
				StatusScanner cap = StatusScanner.create(ScanRequest.of(Collections.singleton(subEntry)), store1);
				cap.scan(cap.getRoot(), ScanOptions.DEFAULT);
				Set alternative = cap.getChangedPaths();
				boolean contained = alternative.contains(relPath);
				if (!contained) {
					// The parent repository does not know about our submodule - stop now.
					log.warn("Parent repository '" + otherRepo + "' does not know about submodule '" + relPath + "', hence stopping now.");
					break;
				}
			} catch (GitException e) {
				log.warn(e.getMessage());
				break;
			}

			// Climb one level and insert at the front, so the result runs outermost first: for
			// nested a, a/b and a/b/c, starting at a/b/c gives [a, a/b]. Any failure above stops
			// the climb but keeps the parents already found.
			path = otherRepo;
			result.add(0, otherRepo);
		}

		return result;
	}

}
