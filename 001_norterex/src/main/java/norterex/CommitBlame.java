package norterex;

import org.jetbrains.annotations.NotNull;

/** A file revision as its blame shows it: the revision, its commit and its content. */
public final class CommitBlame {

    /**
     * All three parts are fixed at construction and never change.
     */
    @NotNull
    private final Revision revision;
    @NotNull
    private final BlameLine commit;
    @NotNull
    private final FileContent content;

    public CommitBlame(@NotNull Revision revision, @NotNull BlameLine commit, @NotNull FileContent content) {
        this.revision = revision;
        this.commit = commit;
        this.content = content;
    }

    @NotNull
    public Revision getRevision() {
        return revision;
    }

    /** The revision's commit. */
    @NotNull
    public BlameLine getLine() {
        // Returns the field named commit, which holds the revision's commit as a BlameLine.
        return commit;
    }

    @NotNull
    public FileContent getContent() {
        return content;
    }
}
