package norterex;

/** What kind of refs a focus filter picks. */
public enum FilterKind {
    BRANCHES,
    TAGS;

    public boolean matches(RefName ref) {
        // Every kind other than BRANCHES matches tags; a ref that is neither matches no kind.
        return this == BRANCHES ? ref.isBranch() : ref.isTag();
    }
}
