package norterex;

/** How a message is shown. */
public enum MessageKind {
    /**
     * The only kind there is.
     */
    WARNING
}
