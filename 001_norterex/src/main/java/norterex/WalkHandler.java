package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells a model's merge which of its paths the current scan covered, and which directories it leaves out. */
public final class WalkHandler {

    @Nullable
    private final StatusSink sink;
    @NotNull
    private final ScanRequest request;
    @NotNull
    private final UrlBuilder root;
    @NotNull
    private final Predicate skipped;

    WalkHandler(@Nullable StatusSink sink, @NotNull ScanRequest request, @NotNull UrlBuilder root, @NotNull Predicate skipped) {
        this.sink = sink;
        this.request = request;
        this.root = root;
        this.skipped = skipped;
    }

    /** Whether the scan looked at the path (relative to the model's root), so that what was known of it before is replaced. */
    public boolean isRescanned(@NotNull UrlBuilder path) {
        // The path is relative to the model, so it is put below the model's root before it is
        // asked about.
        final UrlBuilder full = root.combine(path);
        // When there is a sink, it alone decides; the request is asked only when there is none.
        return sink != null ? sink.covers(full) : request.covers(full);
    }

    public boolean isSkipped(@NotNull ModelNode node) {
        return skipped.test(node);
    }
}
