package norterex;

/** The edition the program runs as, which decides the hosting features and OAuth apps it may use. */
public enum Edition {
    /**
     * Lower case as written, so name() gives "professional".
     */
    professional
}
