package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A blame to compute: a file of a repository as of a commit; if opened from a position in another blame, that position. */
public final class BlameRequest implements Anchor {

    @NotNull
    private final FileLocation repositoryLocation;
    @NotNull
    private final Revision revision;
    /**
     * Null for create and set only by createFrom.
     */
    @Nullable
    private final BranchAnchor openedFrom;

    private BlameRequest(@NotNull FileLocation repositoryLocation, @NotNull Revision revision, @Nullable BranchAnchor openedFrom) {
        this.repositoryLocation = repositoryLocation;
        this.revision = revision;
        this.openedFrom = openedFrom;
    }

    @NotNull
    public static BlameRequest create(@NotNull FileLocation repositoryLocation, @NotNull Revision revision) {
        return new BlameRequest(repositoryLocation, revision, null);
    }

    /** A blame opened from the revision {@code ref} of the blame of the anchor. */
    @NotNull
    public static BlameRequest createFrom(@NotNull Anchor anchor, @NotNull Revision ref, @NotNull FileLocation repositoryLocation,
                                          @NotNull Revision revision) {
        // The anchor and the revision it was opened at are kept together as one position.
        return new BlameRequest(repositoryLocation, revision, new BranchAnchor(anchor, ref));
    }

    @NotNull
    public FileLocation getRepositoryLocation() {
        return repositoryLocation;
    }

    @NotNull
    public Revision getRevision() {
        return revision;
    }

    /** The file's path in the repository. */
    @NotNull
    public UrlBuilder getFile() {
        // Comes from the revision, not from the repository location.
        return revision.getPath();
    }

    /** How the file's lines are shown. */
    @NotNull
    public Charset getEncoding() {
        // Always UTF-8, whatever the file holds.
        return StandardCharsets.UTF_8;
    }

    /** How the blame is computed, unless the repository's configuration says otherwise (renames). */
    @NotNull
    public BlameOptions getSettings() {
        // Always the default options.
        return BlameOptions.DEFAULT;
    }

    @Override
    public boolean equals(Object o) {
        // The origin takes part in equality, so the same file and revision opened from two places
        // are different requests. hashCode follows the same fields.
        return o instanceof BlameRequest other && repositoryLocation.equals(other.repositoryLocation) && revision.equals(other.revision)
               && Objects.equals(openedFrom, other.openedFrom);
    }

    @Override
    public int hashCode() {
        return Objects.hash(repositoryLocation, revision, openedFrom);
    }

    @Override
    public String toString() {
        return repositoryLocation + " " + revision + (openedFrom != null ? " (from " + openedFrom + ")" : "");
    }
}
