package norterex;

/** How lines came to where they are. */
public enum OriginKind {
    /** They were written there. */
    CREATION,
    /** They were moved there: the commit removed them where it found them. */
    MOVE
}
