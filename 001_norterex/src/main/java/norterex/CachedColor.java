package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A color derived from a theme's color, made again only when the theme's color changes. */
public final class CachedColor {

    @Nullable
    private Color base;
    @Nullable
    private ColorVariant variant;
    @Nullable
    private Color color;

    /** The theme's color as it is. */
    @NotNull
    public synchronized Color get(@NotNull Color base) {
        return get(base, null);
    }

    @NotNull
    public synchronized Color get(@NotNull Color base, @Nullable ColorVariant variant) {
        // The base is compared by equals and the variant by identity; a null variant gives the
        // base color itself.
        if (color == null || !base.equals(this.base) || variant != this.variant) {
            this.base = base;
            this.variant = variant;
            // ALTERNATE lightens by half, any other variant darkens by 30 percent.
            color = variant == null ? base : derive(base.getRGB(), variant == ColorVariant.ALTERNATE ? 0.5 : -0.3);
        }
        return color;
    }

    /** Toward white by the factor (0..1), or toward black (-1..0). */
    @NotNull
    private static Color derive(@NotNull RGB rgb, double factor) {
        // Each channel moves that fraction of the way: red 100 with 0.5 gives 177; with -0.3 it
        // gives 70.
        final int target = factor > 0 ? 255 : 0;
        final double amount = Math.abs(factor);
        return new Color((int) (rgb.red + (target - rgb.red) * amount), (int) (rgb.green + (target - rgb.green) * amount),
                         (int) (rgb.blue + (target - rgb.blue) * amount));
    }
}
