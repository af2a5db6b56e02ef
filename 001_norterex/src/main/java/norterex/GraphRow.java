/*
 * One row of the commit graph, built from a GraphEntry. It keeps the entry's message, cut to a
 * configurable length, together with the row kind, a Revision made from the entry id and its first
 * part's id, and an optional detail.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GraphRow extends GraphRowBase {
    /**
     * Read once when the class loads, so a change to "log.graph.commitMessage.length" applies only
     * to later sessions.
     */
    private final static int maxMessageLength = Preferences.getInt("log.graph.commitMessage.length", 10, 100000, 512);

    @NotNull
    public static String truncateMessage(String message) {
        String result = Dates.truncate(message, maxMessageLength);
        return result;
    }

    private final String message;
    private final RowKind kind;
    private final Revision ref;

    @Nullable
    private final RowDetail detail;

    @NotNull
    public static Revision createRef(GraphEntry entry) {
        // Only the first part is used; an entry with an empty parts array throws
        // ArrayIndexOutOfBoundsException here.
        GraphPart firstPart = entry.getParts()[0];
        return new Revision(entry.getId(), firstPart.getId());
    }

    public GraphRow(@NotNull GraphEntry graphEntry, @NotNull GraphStyle graphStyle,
                    @Nullable RowDetail detail) {
        super(graphEntry.getId(), graphStyle);

        BlameLine line = graphEntry.getLine();
        // The message is truncated once, in the constructor, so getMessage always returns the cut
        // text.
        message = truncateMessage(line.getMessage());
        kind = line.getKind();
        this.ref = createRef(graphEntry);
        this.detail = detail;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public RowKind getKind() {
        return kind;
    }

    @NotNull
    public Revision getRef() {
        Revision ref = this.ref;
        return ref;
    }

    @Nullable
    public RowDetail getDetail() {
        return detail;
    }
}
