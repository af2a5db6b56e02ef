package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads and writes values of other types in settings nodes. */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    /** The stored path, or null if there is none or it is no valid path. */
    @Nullable
    public static Path readPath(@NotNull String key, @NotNull ConfigNode node) {
        final String value = node.getString(key, null);
        return value != null ? PathUtil.toPath(value) : null;
    }

    public static void writePath(@NotNull String key, @Nullable Path path, @NotNull ConfigNode node) {
        node.setString(key, path != null ? path.toString() : null);
    }

    /** Stores the text, or removes the key where the text is null or empty. */
    public static void setString(@NotNull String key, @Nullable String value, @NotNull ConfigNode node) {
        // Empty text is stored as absent, so a later read gets the default rather than "".
        node.setString(key, value != null && !value.isEmpty() ? value : null);
    }

    /** Adds the stored texts (one per line) to the given collection and returns it; it stays as it is if there are none. */
    @NotNull
    public static <C extends Collection<String>> C readOrDefault(@NotNull String key, @NotNull C values, @NotNull ConfigNode node) {
        final String stored = node.getString(key, null);
        // Empty stored text adds nothing, so an empty collection written by writeAll reads back as
        // the caller's defaults.
        if (stored != null && !stored.isEmpty()) {
            for (String line : stored.split("\n")) {
                // Undoes, line by line, the LineSplitter.escape that writeAll applied.
                values.add(LineSplitter.unescape(line));
            }
        }
        return values;
    }

    /** Stores the texts, one per line; {@link #readOrDefault} reads them back. */
    public static void writeAll(@NotNull String key, @NotNull Collection<String> values, @NotNull ConfigNode node) {
        node.setString(key, String.join("\n", values.stream().map(LineSplitter::escape).toList()));
    }

    /** The values of the array as texts. */
    @NotNull
    public static List<String> toStrings(@NotNull ConfigArray array) {
        // String.valueOf turns a null value into the text "null".
        return array.values.stream().map(String::valueOf).toList();
    }
}
