package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file revision of a blame's history with its blob and mode. */
final class BlameRange {

    @NotNull
    final Revision revision;
    /**
     * May be null; the mode is always given.
     */
    @Nullable
    final ObjectId blob;
    @NotNull
    final FileMode mode;

    BlameRange(@NotNull Revision revision, @Nullable ObjectId blob, @NotNull FileMode mode) {
        this.revision = revision;
        this.blob = blob;
        this.mode = mode;
    }
}
