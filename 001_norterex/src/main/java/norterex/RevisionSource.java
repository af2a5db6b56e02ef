package norterex;

import org.jetbrains.annotations.NotNull;

/** Where the revisions of a node come from: its tree and the revisions it starts from. */
public interface RevisionSource {

    /** Whether the revisions stay the same (e.g. those of a commit). */
    boolean isPersistent();

    @NotNull
    RevisionTree createTree();

    @NotNull
    UrlBuilder getNullRevision();

    UrlBuilder getZeroRevision();

    @NotNull
    UrlBuilder getUnknownRevision();
}
