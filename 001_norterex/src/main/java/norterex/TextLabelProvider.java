/*
 * Label filter whose copied text is the entry id formatted by ObjectIds.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TextLabelProvider extends LabelRowFilter {

    TextLabelProvider(LogController logController, String s, LogRow selector) {
        super(s, selector);
        this.owner = logController;
    }

    final LogController owner;

    @Override
    protected String getDisplayName(@NotNull LogEntry entry) {
        // The cast assumes every entry id is an ObjectId.
        return ObjectIds.format((ObjectId) entry.getId());
    }
}
