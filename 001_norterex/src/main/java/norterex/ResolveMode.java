package norterex;

/** How a file revision's commit is looked up. */
public enum ResolveMode {
    /** The commit where the file got its content, going back through any parent that has the same content. */
    DEFAULT
}
