package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/** What a blame walks: the commit graph, from the revision, with the encoding and settings it is shown and computed with. */
public final class BlameResult {

    @NotNull
    private final CommitGraph graph;
    @NotNull
    private final Revision revision;
    @NotNull
    private final Charset encoding;
    @NotNull
    private final BlameOptions settings;

    /**
     * Keeps the four references as given; nothing is checked here.
     */
    public BlameResult(@NotNull CommitGraph graph, @NotNull Revision revision, @NotNull Charset encoding, @NotNull BlameOptions settings) {
        this.graph = graph;
        this.revision = revision;
        this.encoding = encoding;
        this.settings = settings;
    }

    @Override
    public String toString() {
        // Counts the graph's nodes when called, so the text follows the graph if it grows later.
        return revision + " (" + graph.nodeCount() + " commits, " + encoding + ", renames " + settings.renameDetection + ")";
    }
}
