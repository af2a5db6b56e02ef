package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The last known states of files, by their location. */
interface FileStateStore {

    /**
     * Null when no state is held for the location.
     */
    @Nullable
    FileState find(@NotNull ReviewRef url);

    void store(@NotNull ReviewRef url, @Nullable FileState state);
}
