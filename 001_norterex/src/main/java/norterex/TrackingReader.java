/*
 * Wraps a ContentReader so that each read first marks the owning ResolvedSides as consumed and
 * then delegates unchanged.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class TrackingReader implements ContentReader {

    final ContentReader delegate;
    final ResolvedSides owner;

    TrackingReader(ResolvedSides owner, ContentReader delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public Object read(@NotNull ReadSink sink) throws IOException {
        // This is set before delegating, so the flag stays set even if the read throws.
        owner.consumed = true;
        return delegate.read(sink);
    }

}
