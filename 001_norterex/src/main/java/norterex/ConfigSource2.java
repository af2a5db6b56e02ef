package norterex;

/** How the values of a multi-valued key are collected from a config and its base configs. */
public enum ConfigSource2 {

    /** The values of the nearest config that sets the key; base configs only if none does. */
    legacy,
    /** The values of all configs, base configs first, as git collects them. */
    git
}
