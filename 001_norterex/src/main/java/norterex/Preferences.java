package norterex;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Objects;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's preferences: {@value #FILE_NAME} in the settings directory, each key overridable
 * per run by a system property of the same name.
 */
public final class Preferences {

    public static final String FILE_NAME = "preferences.properties";

    /** The user's home directory as Java sees it. */
    public static final String userHome = System.getProperty("user.home");

    /** The encoding of the platform (file.encoding may be UTF-8 while the native one differs). */
    public static final String platformEncoding = System.getProperty("native.encoding", System.getProperty("file.encoding"));

    private static Path loadedFile;
    private static FileTime loadedTime;
    private static Properties properties = new Properties();

    private Preferences() {
    }

    @Nullable
    public static String getString(@NotNull String key, @Nullable String def) {
        // A system property overrides the file for this run only; it is never written back.
        final String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        return load().getProperty(key, def);
    }

    public static boolean getBoolean(@NotNull String key, boolean def) {
        final String value = getString(key, null);
        // Only "true", in any case, gives true. Any other text, e.g. "yes", gives false rather
        // than def.
        return value != null ? Boolean.parseBoolean(value.trim()) : def;
    }

    public static int getInt(@NotNull String key, int min, int max, int def) {
        final String value = getString(key, null);
        int result = def;
        if (value != null) {
            try {
                // Text that is not a number keeps def.
                result = Integer.parseInt(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        // Clamps both read values and def, e.g. min 1 and max 10 turn 50 into 10.
        return Math.max(min, Math.min(max, result));
    }

    @Nullable
    public static String getSystemProperty(@NotNull String name) {
        return System.getProperty(name);
    }

    @NotNull
    public static String getModifyPushedCommitsOption() {
        return "Allow modifying pushed commits";
    }

    /**
     * Synchronized because it replaces the cached fields. The file is read again only when its
     * path or modification time changes.
     */
    private static synchronized Properties load() {
        final Path file = AppPaths.getSettingsDir().resolve(FILE_NAME);
        FileTime time = null;
        try {
            // A missing or unreadable file leaves time null.
            time = Files.getLastModifiedTime(file);
        } catch (IOException ignored) {
        }
        // Objects.equals makes null equal to null, so a missing file stays cached as empty until
        // it appears.
        if (file.equals(loadedFile) && Objects.equals(time, loadedTime)) {
            return properties;
        }
        final Properties loaded = new Properties();
        // A file that cannot be read gives empty properties, cached under its current time.
        if (time != null) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                loaded.load(reader);
            } catch (IOException ignored) {
            }
        }
        loadedFile = file;
        loadedTime = time;
        // Replaced rather than cleared, so Properties objects already handed out are not changed.
        properties = loaded;
        return properties;
    }
}
