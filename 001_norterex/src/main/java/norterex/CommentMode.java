package norterex;

/** What a commit is done with lines that git treats as comments. */
public enum CommentMode {
    /** Ask whether to keep or strip them. */
    ASK,
    /** Strip them. */
    DISCARD,
    /** Keep the message as it is; no line is a comment. */
    LITERAL
}
