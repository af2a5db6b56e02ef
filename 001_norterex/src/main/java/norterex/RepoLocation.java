package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a repository lies: its root directory, and the repository it is a submodule of. */
public interface RepoLocation extends Repository, ReviewRef {

    /** The location of the repository at the root, a submodule of the parent's if given. */
    @NotNull
    static RepoLocation of(@NotNull Path root, @Nullable RepoLocation parent) {
        // Made absolute and normalized, so the same root given two ways gives equal locations.
        return new Located(root.toAbsolutePath().normalize(), parent);
    }

    @NotNull
    @Override
    Path getPath();

    @Nullable
    RepoLocation getParent();

    /** Its path in the outermost repository. */
    @NotNull
    RepoPath getRepoPath();

    /** A location given by its root, equal to others of the same root and parent. */
    final class Located implements RepoLocation {
        @NotNull
        private final Path root;
        @Nullable
        private final RepoLocation parent;
        /**
         * Copy-on-write, so handlers can be added or removed while the list is being iterated.
         */
        private final List<StateHandler> handlers = new CopyOnWriteArrayList<>();

        private Located(@NotNull Path root, @Nullable RepoLocation parent) {
            this.root = root;
            this.parent = parent;
        }

        @NotNull
        @Override
        public Path getPath() {
            return root;
        }

        @Nullable
        @Override
        public RepoLocation getParent() {
            return parent;
        }

        @NotNull
        @Override
        public RepoPath getRepoPath() {
            // Walks up to the outermost parent. Without a parent this location is the outermost
            // one, and the relative path is empty.
            RepoLocation outermost = this;
            while (outermost.getParent() != null) {
                outermost = outermost.getParent();
            }
            // The path relative to the outermost root, e.g. roots /w and /w/libs/a give "libs/a".
            return RepoPath.of(UrlBuilder.parse(PathUtil.toPortable(outermost.getPath().relativize(root))));
        }

        @NotNull
        @Override
        public ReviewRef getReviewRef() {
            return new FileLocation(root);
        }

        @Override
        public void addStateHandler(@NotNull StateHandler handler) {
            handlers.add(handler);
        }

        @Override
        public void removeStateHandler(@NotNull StateHandler handler) {
            handlers.remove(handler);
        }

        @Override
        public boolean equals(Object o) {
            // Parents are compared with equals, which recurses up the whole parent chain.
            return o instanceof Located other && root.equals(other.root) && Objects.equals(parent, other.parent);
        }

        @Override
        public int hashCode() {
            // Hashes only the root; this is consistent with equals, which also requires equal
            // roots.
            return root.hashCode();
        }

        @Override
        public String toString() {
            return root.toString();
        }
    }
}
