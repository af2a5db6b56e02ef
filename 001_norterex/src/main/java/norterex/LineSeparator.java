package norterex;

/** The line ends of a text: all LF, all CRLF, all CR, several kinds (MIXED), or none (at most one line). */
public enum LineSeparator {
    LF,
    CRLF,
    CR,
    /**
     * Any two kinds in one text, e.g. LF and CRLF.
     */
    MIXED,
    NONE
}
