package norterex;

/** How urgent a notification is. */
public enum Severity {
    /**
     * Ordered from least to most urgent, so comparing ordinals ranks them.
     */
    INFO,
    WARNING,
    ERROR
}
