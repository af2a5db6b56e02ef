package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The language-independent kind of a lexer token, each shown in a display style.
 */
public enum TokenStyle {
    /**
     * Several token kinds share a display style: both whitespace kinds use DEFAULT, and attribute
     * values use STRING.
     */
    WHITESPACE(Style.DEFAULT),
    WHITESPACE_IMPORTANT(Style.DEFAULT),
    PLAIN_TEXT(Style.PLAIN),
    KEYWORD(Style.KEYWORD),
    TYPE(Style.TYPE),
    IDENTIFIER(Style.IDENTIFIER),
    VARIABLE(Style.VARIABLE),
    PARAMETER(Style.VARIABLE),
    LITERAL(Style.LITERAL),
    STRING(Style.STRING),
    STRING_START_END(Style.STRING),
    STRING_CONTENT(Style.STRING),
    /**
     * Interpolation is shown like an escape, not like the string around it.
     */
    STRING_INTERPOLATION(Style.ESCAPE),
    ESCAPE(Style.ESCAPE),
    COMMENT(Style.COMMENT),
    COMMENT_START_END(Style.COMMENT),
    COMMENT_CONTENT(Style.COMMENT),
    PUNCTUATION(Style.PUNCTUATION),
    ANNOTATION(Style.ANNOTATION),
    PRAGMA_SHEBANG(Style.PREPROCESSOR),
    CODE(Style.PREPROCESSOR),
    TAG(Style.TAG),
    ATTRIB_NAME(Style.ATTRIBUTE),
    ATTRIB_VALUE(Style.STRING),
    TITLE(Style.MARKUP),
    LIST(Style.MARKUP),
    LINK(Style.MARKUP),
    STYLED(Style.MARKUP),
    SPECIAL(Style.MARKUP),
    INVALID(Style.INVALID);

    private final Style style;

    TokenStyle(@NotNull Style style) {
        this.style = style;
    }

    @NotNull
    public Style getStyle() {
        return style;
    }
}
