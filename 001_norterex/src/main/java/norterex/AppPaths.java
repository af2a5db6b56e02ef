package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The settings directory (licence, preferences, password store, caches): the system property
 * {@value #SETTINGS_DIR_PROPERTY} if set, else {@code .norterex} in the user's home.
 */
public final class AppPaths {

    public static final String SETTINGS_DIR_PROPERTY = "norterex.settingsDir";

    private AppPaths() {
    }

    @NotNull
    public static Path getSettingsDir() {
        final String dir = System.getProperty(SETTINGS_DIR_PROPERTY);
        // An empty property counts as unset. A relative value is resolved against the working
        // directory at call time. Nothing is cached, so the property is read on every call.
        return dir != null && !dir.isEmpty()
                ? Path.of(dir).toAbsolutePath()
                : Path.of(System.getProperty("user.home"), ".norterex");
    }
}
