package norterex;

/** Why no origin was looked for in a file. */
public enum ErrorCode {
    BINARY,
    /**
     * Both constants are reasons for skipping a file; neither stands for a search that ran.
     */
    TOO_MANY_MATCHES
}
