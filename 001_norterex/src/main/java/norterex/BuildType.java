package norterex;

/** Which build runs: a release, or a preview that logs more detail. */
public enum BuildType {
    release,
    preview
}
