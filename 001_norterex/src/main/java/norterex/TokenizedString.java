package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * String with tokens given by their offsets and optional ends.
 */
public final class TokenizedString {
    private final String text;
    private final int[] offsets;
    @Nullable
    private final int[] ends;

    /**
     * Construct new tokenized string with text and just take token layout from another one.
     */
    public static TokenizedString withText(String text, TokenizedString other) {
        // Layout offsets index into text, so the new text must have the same length. The arrays
        // are shared, not copied.
        Check.isTrue(text.length() == other.text.length());
        return new TokenizedString(text, other.offsets, other.ends);
    }

    /**
     * Construct tokenized string object.
     *
     * @apiNote If token end is not given, the end of the token will the beginning of the next one.
     *     Note if the token is the last one, then it ends at the end of the text.
     */
    public TokenizedString(@NotNull String text, @NotNull int[] offsets, @Nullable int[] ends) {
        // When given, ends must have one entry per offset.
        Check.isTrue(ends == null || offsets.length == ends.length);
        this.text = text;
        this.offsets = offsets;
        this.ends = ends;
    }

    /**
     * Returns offset of token with index {@code i}.
     */
    public int getOffset(int i) {
        return offsets[i];
    }

    /**
     * Iterates all tokens.
     */
    public void forEachToken(TokenVisitor visitor) {
        forEachTokenInRange(0, offsets.length, visitor);
    }

    /**
     * Iterates the tokens with indices in [{@code startPosition}, {@code endPosition}).
     */
    public void forEachTokenInRange(int startPosition, int endPosition, TokenVisitor visitor) {
        // Positions must lie within 0..tokenCount(), or array access throws.
        for (int i = startPosition; i < endPosition; i++) {
            int start = offsets[i];
            int end;
            if (ends != null) {
                end = ends[i];
            } else {
                // Without ends, a token runs to the next offset and the last one to the text end.
                // For example, offsets {0, 4, 9} in 12 chars give [0,4), [4,9), [9,12).
                end = i < offsets.length - 1 ? offsets[i + 1] : text.length();
            }
            if (!visitor.token(this.text, i, start, end)) break;
        }
    }

    public int tokenCount() {
        return offsets.length;
    }

    public String getText() {
        return text;
    }
}
