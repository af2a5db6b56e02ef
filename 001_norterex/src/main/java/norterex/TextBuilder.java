package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The text of a list cell, put together from pieces; a list cell shows one color, so a piece's color is not kept. */
public final class TextBuilder {

    private final StringBuilder text = new StringBuilder();

    @NotNull
    public TextBuilder append(@NotNull String piece) {
        text.append(piece);
        return this;
    }

    /**
     * Gives the same result as append(piece) and returns this for chaining.
     */
    @NotNull
    public TextBuilder append(@NotNull String piece, @Nullable TextColor color) {
        return append(piece);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
