package norterex;

/** The kind of a Bitbucket Server node. */
enum StashKind {
    DEFAULT
}
