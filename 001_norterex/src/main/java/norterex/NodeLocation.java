package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a folder of the branches view lies: its key and the URL it stands for. */
public record NodeLocation(@NotNull String key, @NotNull String url, boolean folder) {

    @NotNull
    public static NodeLocation create(@NotNull String key, @NotNull String url, boolean folder) {
        // The same as calling the record's constructor.
        return new NodeLocation(key, url, folder);
    }
}
