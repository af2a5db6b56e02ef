package norterex;

/** The parts of a confirmation dialog that can show an icon. */
public enum DialogElement {
    /**
     * Order counts for ordinal() and values().
     */
    dialogHeadline,
    dialogFutherInformation,
    windowTitle
}
