package norterex;

/** The kind of a tag: a plain annotated tag or a signed one. */
public enum RefType {
    /**
     * Lowercase names: name() and valueOf use exactly these spellings.
     */
    plain,
    signed
}
