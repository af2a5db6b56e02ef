package norterex;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Resources on the program's class path. */
public final class Resources {

    private Resources() {
    }

    /** The resource by absolute name ({@code /dir/name}) as seen from the class; null if the program has none. */
    @Nullable
    public static URL find(@NotNull Class<?> owner, @NotNull String name) {
        // A leading "/" makes the name absolute. Without it, the name is resolved relative to the
        // class's package.
        return owner.getResource(name);
    }
}
