package norterex;

/**
 * getLayer maps these to files. When a layer is missing, all three map to one file.
 */
public enum ConfigScope2 {

    /**
     * Repository config read on top of the global config.
     */
    EFFECTIVE,
    /**
     * Points to single repository's config.
     */
    LOCAL,
    /**
     * Global configuration.
     */
    GLOBAL
}
