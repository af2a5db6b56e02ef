package norterex;

import java.util.Locale;

/** The operating system the program runs on. */
public final class Platform {

    /**
     * Read once when the class loads. A missing property gives an empty string, which matches none
     * of the checks. Locale.ROOT keeps the lower-casing independent of the user's locale.
     */
    private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    private Platform() {
    }

    public static boolean isWindows() {
        return OS.startsWith("windows");
    }

    public static boolean isMacOS() {
        return OS.startsWith("mac");
    }

    public static boolean isLinux() {
        return OS.startsWith("linux");
    }

    /** Whether the usual file systems of the platform ignore the case of names. */
    public static boolean isCaseInsensitive() {
        // This describes the platforms' default file systems, not the file system a path is
        // actually on.
        return isWindows() || isMacOS();
    }

    /** Whether the instance port file is per user, as one settings directory may serve several users (Windows terminal servers). */
    public static boolean usesUserPortFile() {
        return isWindows();
    }
}
