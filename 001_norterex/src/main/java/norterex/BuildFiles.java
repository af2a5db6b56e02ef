package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/** Reads the build file (properties {@code number}, {@code time} = yyyy-MM-dd HH:mm:ss, {@code version}) from the class path. */
public final class BuildFiles {

    private BuildFiles() {
    }

    /** The build file's data; without one (a build from source), build 0 of version "dev" (or the jar's), made when the classes were. */
    @NotNull
    public static BuildInfo load(@NotNull String resource) {
        // Without a build file the properties stay empty and every value falls back.
        final Properties properties = new Properties();
        final URL url = Resources.find(BuildFiles.class, resource);
        // A missing resource is no error; a read failure is logged and the defaults are used.
        if (url != null) {
            try (InputStream in = url.openStream()) {
                properties.load(in);
            } catch (IOException e) {
                LoggerFactory.getLogger("norterex.build").warn("Failed to read " + resource + ": " + e.getMessage());
            }
        }
        int number = 0;
        try {
            // A missing or non-numeric number gives build 0.
            number = Integer.parseInt(properties.getProperty("number", "0").trim());
        } catch (NumberFormatException ignored) {
        }
        Date time = null;
        final String timeText = properties.getProperty("time");
        if (timeText != null) {
            try {
                // Locale.US keeps parsing independent of the default locale; the time zone is the
                // default one.
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeText.trim());
            } catch (ParseException ignored) {
            }
        }
        // Falls back when the time is missing or unparsable.
        if (time == null) {
            time = new Date(codeTime());
        }
        String version = properties.getProperty("version", "").trim();
        // An empty version falls back to the jar manifest's implementation version, then to "dev".
        if (version.isEmpty()) {
            final String implementationVersion = BuildFiles.class.getPackage().getImplementationVersion();
            version = implementationVersion != null ? implementationVersion : "dev";
        }
        return new BuildInfo(number, time, version);
    }

    /**
     * The last-modified time of the jar or class directory this class was loaded from; on any
     * failure, the current time.
     */
    private static long codeTime() {
        try {
            final Path code = Path.of(BuildFiles.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return Files.getLastModifiedTime(code).toMillis();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
