/*
 * Bundles the left and right content streams of a comparison with their index flags, a flag, the
 * repository context and each side's source revision. At construction each non-null stream is
 * wrapped in a TrackingReader that sets the consumed field on first read, so isConsumed may be
 * asked only after some reader has been used. Sides given as PendingStream also supply a revision
 * and a pending state; any other stream leaves its revision null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResolvedSides {

    @Nullable private final StreamCallbacks left;
    @Nullable private final StreamCallbacks right;
    public final ContentReader leftReader;
    public final ContentReader rightReader;
    public final boolean leftIndexed;
    public final boolean rightIndexed;
    public final boolean flagged;
    @NotNull public final RepoHandle context;
    public final Revision leftSource;
    public final Revision rightSource;

    boolean consumed;

    public ResolvedSides(@Nullable StreamCallbacks left, @Nullable StreamCallbacks right, boolean leftIndexed, boolean rightIndexed, boolean flagged, boolean isSelectedRevision, @NotNull RepoHandle context) {
        this.left = left;
        this.right = right;
        this.leftReader = wrapReader(left, isSelectedRevision);
        this.rightReader = wrapReader(right, isSelectedRevision);
        this.leftIndexed = leftIndexed;
        this.rightIndexed = rightIndexed;
        this.flagged = flagged;
        this.context = context;
        this.leftSource = sourceOf(left);
        this.rightSource = sourceOf(right);
    }

    /**
     * Requires that one of the readers has already been read; it then reports true if either side
     * is a PendingStream that is still pending.
     */
    public boolean isConsumed() {
        Check.isTrue(consumed);

        return isPending(left) || isPending(right);
    }

    @Nullable
    private ContentReader wrapReader(@Nullable StreamCallbacks raw, boolean isSelectedState) {
        if (raw == null) {
            return null;
        }
        ContentReader reader = StreamCallbacks.reader(raw);
        // Outside the selected revision, the reader is replaced by its LFS-state description,
        // which must be non-null.
        if (!isSelectedState) {
            reader = (ContentReader) Check.notNull(LfsPointer.describeLfsState(reader));
        }
        // marks this instance as consumed once the content is read
        return new TrackingReader(this, reader);
    }

    private static boolean isPending(@Nullable StreamCallbacks callbacks) {
        return callbacks instanceof PendingStream && ((PendingStream) callbacks).isPending();
    }

    @Nullable
    private static Revision sourceOf(@Nullable StreamCallbacks raw) {
        return raw instanceof PendingStream ? ((PendingStream) raw).getRevision() : null;
    }

}
