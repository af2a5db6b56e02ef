package norterex;

/** The theme's keys of text styles. */
final class StyleKeys {

    /**
     * This must match the key the theme uses, or the style is not found.
     */
    static final String COMMENT_HEADER = "comment.header";

    private StyleKeys() {
    }
}
