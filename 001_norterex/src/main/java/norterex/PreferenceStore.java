package norterex;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/** Stores preferences in the settings directory's preferences file, where {@link Preferences} reads them. */
public class PreferenceStore {

    /**
     * Read, change and rewrite: the other keys in the file are kept. Synchronized so writes
     * through the same store do not overwrite each other.
     */
    public synchronized void setBoolean(@NotNull String key, boolean value) {
        final Path file = AppPaths.getSettingsDir().resolve(Preferences.FILE_NAME);
        final Properties properties = new Properties();
        try {
            // A missing file starts with no properties.
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    properties.load(reader);
                }
            }
            properties.setProperty(key, String.valueOf(value));
            // Creates the settings directory on the first write.
            Files.createDirectories(file.getParent());
            // Rewrites the whole file. Preferences rereads it when its modification time changes.
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                properties.store(writer, null);
            }
        } catch (IOException e) {
            // Unchecked, naming the key and the file.
            throw new UncheckedIOException("Could not store preference '" + key + "' in " + file, e);
        }
    }
}
