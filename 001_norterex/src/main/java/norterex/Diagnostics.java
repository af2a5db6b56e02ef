package norterex;

/** How the program was started: for development, with debug output, with extra self-checks (system properties). */
public final class Diagnostics {

    private Diagnostics() {
    }

    /** Started from a development build ("norterex.development"). */
    public static boolean isDevelopment() {
        // Boolean.getBoolean is true only for the value "true", in any case. Unset or any other
        // value is false.
        return Boolean.getBoolean("norterex.development");
    }

    public static boolean isRelease() {
        // Anything not marked as development counts as a release, including an unset property.
        return !isDevelopment();
    }

    /** Debug output wanted ("norterex.debug"). */
    public static boolean isDebug() {
        return Boolean.getBoolean("norterex.debug");
    }

    /** Results of caches and shortcuts are checked against the plain computation ("norterex.verify"). */
    public static boolean isVerificationEnabled() {
        return Boolean.getBoolean("norterex.verify");
    }

    /** With debug output, what the model holds, to append to its description; else "". */
    public static String describe(RepoModel model) {
        // The model's getters are called only with debug output on.
        return isDebug() ? "[paths=" + model.getRepoPaths() + ";config=" + model.getRepoConfig() + ";refs=" + model.getRemote() + "]" : "";
    }
}
