package norterex;

/** The hosting services whose pull requests NorteRex shows. */
public enum ServiceType {
    /**
     * Constant names are lowercase, so name() gives them as written.
     */
    github,
    gitlab,
    azure,
    bitbucket,
    stasha
}
