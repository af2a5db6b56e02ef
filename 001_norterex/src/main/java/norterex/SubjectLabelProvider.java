/*
 * Label filter whose display name, and therefore the copied text, is the entry's subject, which
 * may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SubjectLabelProvider extends LabelRowFilter {

    SubjectLabelProvider(LogController logController, String s, LogRow selector) {
        super(s, selector);
        this.owner = logController;
    }

    final LogController owner;

    @Override
    @Nullable
    protected String getDisplayName(@NotNull LogEntry entry) {
        return entry.getSubject();
    }
}
