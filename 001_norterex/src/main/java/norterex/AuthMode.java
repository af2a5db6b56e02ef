package norterex;

/** How a dialog's action authenticates with remotes: with the repository's credentials. */
public enum AuthMode {
    /**
     * Authenticates with the repository's credentials.
     */
    DEFAULT,
    /** The action needs no credentials. */
    NONE
}
