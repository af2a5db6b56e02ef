package norterex;

import org.jetbrains.annotations.NotNull;

/** Finds a blame line's source in the blame graph, before its origins are looked for. */
final class OriginMatcher {

    private OriginMatcher() {
    }

    /**
     * Whether the graph holds the source revision with the line unchanged (key, a Boolean), and the origin already known for it
     * (value; none: a graph follows one file's history, so it knows of no origins in other files).
     */
    @NotNull
    static ConfigCacheEntry find(@NotNull OriginSource source, @NotNull RenameEntry file, @NotNull CommitBlameGraph graph, boolean ignoreWhitespace,
                                 boolean ignoreLineEnds) {
        final Annotation2 annotation = graph.findNode(source.getFile().getRevision());
        final boolean found = annotation != null && annotation.getLineCount() > source.getLine() && annotation.getLine(source.getLine()).getPrevious() == null;
        // The origin is always null here.
        return new ConfigCacheEntry(found, null);
    }
}
