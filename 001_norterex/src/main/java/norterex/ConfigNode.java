package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of settings (e.g. of a hosting provider): text values by key, kept in a file of the settings directory. */
public class ConfigNode {

    @NotNull
    private final Path file;
    @NotNull
    private final Map<String, String> values = new LinkedHashMap<>();

    /** The node kept in the file of the given name in the settings directory, with the values stored there so far. */
    public ConfigNode(@NotNull String fileName) {
        file = AppPaths.getSettingsDir().resolve(fileName);
        if (Files.isRegularFile(file)) {
            final Properties stored = new Properties();
            try (InputStream in = Files.newInputStream(file)) {
                stored.loadFromXML(in);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read settings " + file, e);
            }
            stored.stringPropertyNames().forEach(key -> values.put(key, stored.getProperty(key)));
        }
    }

    @Nullable
    public synchronized String getString(@NotNull String key, @Nullable String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }

    /** Stores the value; null removes the key. */
    public synchronized void setString(@NotNull String key, @Nullable String value) {
        if (value == null) {
            remove(key);
            return;
        }
        values.put(key, value);
        save();
    }

    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        final String value = getString(key, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public void setBoolean(@NotNull String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public synchronized void remove(@NotNull String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    /** A copy of all values by key. */
    @NotNull
    public synchronized Map<String, String> getValues() {
        return new LinkedHashMap<>(values);
    }

    /** Stores all the given values (other keys keep theirs). */
    public synchronized void setValues(@NotNull Map<String, String> newValues) {
        values.putAll(newValues);
        save();
    }

    private void save() {
        final Properties stored = new Properties();
        stored.putAll(values);
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                stored.storeToXML(out, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not store settings " + file, e);
        }
    }
}
