package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Paths as shown to the user: absolute, the home directory as {@code ~}. */
public final class PathFormat {

    private PathFormat() {
    }

    @NotNull
    public static String format(@NotNull Path path) {
        final String text = path.toAbsolutePath().normalize().toString();
        final String home = System.getProperty("user.home");
        // Only whole path elements match: a home of "/home/u" abbreviates "/home/u/x" to "~/x" but
        // leaves "/home/user" alone. Windows paths are never abbreviated.
        if (home != null && !home.isEmpty() && !Platform.isWindows() && (text.equals(home) || text.startsWith(home + "/"))) {
            return "~" + text.substring(home.length());
        }
        return text;
    }
}
