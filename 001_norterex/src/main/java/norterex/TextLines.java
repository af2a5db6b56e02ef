package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The lines of a document, unchangeable. */
public final class TextLines {
    @NotNull
    private final List<String> lines;

    private TextLines(@NotNull List<String> lines) {
        this.lines = lines;
    }

    @NotNull
    public static TextLines of(@NotNull List<String> lines) {
        // List.copyOf takes a copy, so later changes to the caller's list never show here; a null
        // line throws NullPointerException.
        return new TextLines(List.copyOf(lines));
    }

    @NotNull
    public static TextLines of(@NotNull String[] lines) {
        // List.of throws NullPointerException if the array or any line is null.
        return new TextLines(List.of(lines));
    }

    public int size() {
        return lines.size();
    }

    @NotNull
    public String get(int index) {
        return lines.get(index);
    }

    /** The lines from {@code from} (inclusive) to {@code to} (exclusive). */
    @NotNull
    public TextLines subLines(int from, int to) {
        // A view on the unmodifiable list; indexes out of range, or from > to, throw
        // IndexOutOfBoundsException.
        return new TextLines(lines.subList(from, to));
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the lines are equal, in the same order.
        return o instanceof TextLines && lines.equals(((TextLines) o).lines);
    }

    @Override
    public int hashCode() {
        return lines.hashCode();
    }
}
