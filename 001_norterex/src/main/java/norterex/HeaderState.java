package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** What a header, label or description is built into: text, line breaks, controls and captions. */
public interface HeaderState {
    void append(@NotNull String text);

    void appendBold(@NotNull String text);

    /**
     * Adds count line breaks.
     */
    void appendLineBreaks(int count);

    void setName(@NotNull String name);

    void setText(@NotNull String text);

    /** Shows the given location (e.g. a server URL). */
    void apply(@NotNull String location);

    void addControl(@NotNull Control control);

    /** The number of columns the last added control spans. */
    void setSpan(int columns);
}
