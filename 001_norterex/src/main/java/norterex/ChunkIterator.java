package norterex;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/** Goes through the chunks of a long path list, reporting each chunk begun as progress. */
final class ChunkIterator implements Iterator<List<Path>> {

    @NotNull
    private final List chunks;
    @NotNull
    private final Mode mode;
    private int next;

    ChunkIterator(@NotNull List chunks, @NotNull Mode mode) {
        this.chunks = chunks;
        this.mode = mode;
    }

    @Override
    public boolean hasNext() {
        return next < chunks.size();
    }

    @Override
    public List<Path> next() {
        // An exhausted iterator throws here without reporting progress.
        if (next >= chunks.size()) {
            throw new NoSuchElementException();
        }
        // Progress is reported before the chunk is handed out, e.g. update(0, 3) as the first of
        // three begins.
        mode.update(next, chunks.size());
        // The raw list's elements are cast to path lists unchecked; the index advances only after
        // the update.
        return (List<Path>) chunks.get(next++);
    }
}
