package norterex;

/** The mode of an entry in a Git tree or index; MISSING where a side has no entry. */
public enum FileMode {
    TREE,
    REGULAR_FILE,
    EXECUTABLE_FILE,
    SYMLINK,
    GITLINK,
    /**
     * This is also what FileModes.fileMode gives for an unrecognized raw mode.
     */
    MISSING
}
