package norterex;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** Colors taken from the theme in force, which the supplier gives each time. */
public abstract class AbstractThemedColors {

    @NotNull
    private final Supplier theme;

    protected AbstractThemedColors(@NotNull Supplier theme) {
        this.theme = theme;
    }

    @NotNull
    protected final Object theme() {
        // Asked anew on each call, so a change of theme shows without rebuilding these colors.
        return theme.get();
    }

    /** The darker color derived from the theme's color, which stands out among those of the same kind. */
    @NotNull
    protected final Color getDerivedColor(@NotNull CachedColor cache, @NotNull Color base) {
        // The cache holds the derived color for each base color, so it is not made again.
        return cache.get(base, ColorVariant.DERIVED);
    }
}
