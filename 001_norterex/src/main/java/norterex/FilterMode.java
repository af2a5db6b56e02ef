package norterex;

/** How a filter applied to a log graph combines with the ones applied before. */
public enum FilterMode {
    /** It takes the place of the one applied for the same root. */
    DEFAULT
}
