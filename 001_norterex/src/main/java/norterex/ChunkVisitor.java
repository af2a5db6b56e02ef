package norterex;

import java.util.List;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/** Hands out the in-line chunks of each compared line, by line index, for lines below the given counts. */
public interface ChunkVisitor {

    /**
     * beforeCount bounds the indexes passed to before, afterCount those passed to after.
     */
    void visit(@NotNull BiConsumer<Integer, List<Chunk>> before, @NotNull BiConsumer<Integer, List<Chunk>> after,
               int beforeCount, int afterCount);
}
