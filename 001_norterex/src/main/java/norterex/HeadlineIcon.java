package norterex;

/** What icon a dialog page shows beside its headline. */
public enum HeadlineIcon {
    /** The page's own icon. */
    keep,
    /** None. */
    remove
}
