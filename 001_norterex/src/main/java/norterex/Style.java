package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The display style of a character of highlighted text; stored by its byte id in style rows.
 */
public enum Style {
    DEFAULT,
    PLAIN,
    KEYWORD,
    TYPE,
    IDENTIFIER,
    VARIABLE,
    LITERAL,
    STRING,
    ESCAPE,
    COMMENT,
    PUNCTUATION,
    ANNOTATION,
    PREPROCESSOR,
    TAG,
    ATTRIBUTE,
    MARKUP,
    INVALID;

    /**
     * Cached once, because values() copies the array on every call.
     */
    private static final Style[] BY_ID = values();

    @NotNull
    public static Style fromId(byte id) {
        // The id must be a stored ordinal; a negative or too large id throws.
        return BY_ID[id];
    }

    /**
     * Ids are ordinals, so reordering or inserting constants changes the meaning of stored rows. A
     * byte holds at most 128 constants.
     */
    public byte getId() {
        return (byte) ordinal();
    }
}
