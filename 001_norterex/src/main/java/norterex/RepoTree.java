package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A tree of a repository's files with their states. */
public interface RepoTree {

    /** The repository path the tree starts at. */
    @NotNull
    TreeRef getRoot();

    /** Where the tree's root lies on disk. */
    @NotNull
    static Path toTree(@NotNull RepoTree tree) {
        // Resolves the root's own path within its repository, giving the tree's start rather than
        // the repository's root.
        return tree.getRoot().getReview().pathFor(tree.getRoot().getUrl());
    }

    /** Whether both name the same file of the same repository; two nulls match too. */
    static boolean same(@Nullable TreeRef a, @Nullable TreeRef b) {
        // False when only one of the two is null.
        return Objects.equals(a, b);
    }
}
