package norterex;

import org.jetbrains.annotations.NotNull;

/** The tree of a repository's files below a path. */
final class RevisionTreeImpl implements RevisionTree {

    @NotNull
    private final ReviewRef repository;
    @NotNull
    private final UrlBuilder root;

    /**
     * The tree holds only files below root; both values are fixed at construction.
     */
    RevisionTreeImpl(@NotNull ReviewRef repository, @NotNull UrlBuilder root) {
        this.repository = repository;
        this.root = root;
    }
}
