/*
 * Supplies the colors for refs and file states from a theme that is read fresh through theme() on
 * every call. Each getter takes a base color from the ColorTheme and passes it to its own
 * CachedColor field. Ref, local, remote and stash colors come from plain and alternate theme
 * entries. Head, tag, upstream and conflict colors are derived from the plain ref, local, remote
 * and stash entries. Added, removed and modified colors derive their alternate form through
 * ColorVariant.ALTERNATE.
 */
package norterex;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public final class ThemedColors
        extends AbstractThemedColors implements ThemeColors {
    /**
     * Only way to build an instance, since the constructor is private; the raw Supplier goes
     * straight to the superclass.
     */
    public static ThemedColors create(final Supplier colors) {
        return new ThemedColors(colors);
    }

    /**
     * Each color, and each alternate form of a color, has its own holder, so no two getters share
     * a CachedColor even when they start from the same theme entry.
     */
    private final CachedColor headColor = new CachedColor();
    private final CachedColor refColor = new CachedColor();
    private final CachedColor refColorAlt = new CachedColor();
    private final CachedColor localColor = new CachedColor();
    private final CachedColor localColorAlt = new CachedColor();
    private final CachedColor tagColor = new CachedColor();
    private final CachedColor remoteColor = new CachedColor();
    private final CachedColor remoteColorAlt = new CachedColor();
    private final CachedColor upstreamColor = new CachedColor();
    private final CachedColor stashColor = new CachedColor();
    private final CachedColor stashColorAlt = new CachedColor();
    private final CachedColor conflictColor = new CachedColor();
    private final CachedColor addedColor = new CachedColor();
    private final CachedColor removedColor = new CachedColor();
    private final CachedColor modifiedColor = new CachedColor();
    private final CachedColor addedColorAlt = new CachedColor();
    private final CachedColor removedColorAlt = new CachedColor();
    private final CachedColor modifiedColorAlt = new CachedColor();


    private ThemedColors(final Supplier theme) {
        super(theme);
    }

    @NotNull
    @Override
    public Color getRefColor(final boolean alternative) {
        if (alternative) {
            // theme() is cast to ColorTheme on every call. A supplier that yields another type
            // throws ClassCastException here and in every other getter.
            final Color color = this.refColorAlt.get(((ColorTheme) this.theme()).getRefColorAlt());
            return color;
        } else {
            final Color color = this.refColor.get(((ColorTheme) this.theme()).getRefColor());
            return color;
        }
    }

    @NotNull
    @Override
    public Color getHeadColor() {
        // Derived from the plain ref color but held in headColor, not refColor, so the head color
        // and the ref color are kept apart.
        final Color color = this.getDerivedColor(this.headColor, ((ColorTheme) this.theme()).getRefColor());
        return color;
    }

    @NotNull
    @Override
    public Color getLocalColor(final boolean alternative) {
        if (alternative) {
            final Color color = this.localColorAlt.get(((ColorTheme) this.theme()).getLocalColorAlt());
            return color;
        } else {
            final Color color = this.localColor.get(((ColorTheme) this.theme()).getLocalColor());
            return color;
        }
    }

    @NotNull
    @Override
    public Color getTagColor() {
        // The tag color is derived from the plain local color, not from a tag entry in the theme.
        final Color color = this.getDerivedColor(this.tagColor, ((ColorTheme) this.theme()).getLocalColor());
        return color;
    }

    @NotNull
    @Override
    public Color getRemoteColor(final boolean alternative) {
        if (alternative) {
            final Color color = this.remoteColorAlt.get(((ColorTheme) this.theme()).getRemoteColorAlt());
            return color;
        } else {
            final Color color = this.remoteColor.get(((ColorTheme) this.theme()).getRemoteColor());
            return color;
        }
    }

    @NotNull
    @Override
    public Color getUpstreamColor() {
        // The upstream color is derived from the plain remote color and stored in its own holder.
        final Color color = this.getDerivedColor(this.upstreamColor, ((ColorTheme) this.theme()).getRemoteColor());
        return color;
    }

    @NotNull
    @Override
    public Color getStashColor(final boolean alternative) {
        if (alternative) {
            final Color color = this.stashColorAlt.get(((ColorTheme) this.theme()).getStashColorAlt());
            return color;
        } else {
            final Color color = this.stashColor.get(((ColorTheme) this.theme()).getStashColor());
            return color;
        }
    }

    @NotNull
    @Override
    public Color getConflictColor() {
        // The conflict color is derived from the plain stash color. A theme change to
        // getStashColor() therefore affects both the stash color and the conflict color.
        final Color color = this.getDerivedColor(this.conflictColor, ((ColorTheme) this.theme()).getStashColor());
        return color;
    }

    @NotNull
    @Override
    public Color getAddedColor(final boolean alternative) {
        final Color color = ((ColorTheme) this.theme()).getAddedColor();
        // Unlike the ref getters, there is no separate alternate theme entry. The alternate form
        // is the same base color with ColorVariant.ALTERNATE, held in addedColorAlt.
        final Color result = alternative ? this.addedColorAlt.get(color, ColorVariant.ALTERNATE) : this.addedColor.get(color);
        return result;
    }

    @NotNull
    @Override
    public Color getRemovedColor(final boolean alternative) {
        final Color color = ((ColorTheme) this.theme()).getRemovedColor();
        // Same pattern as the added color: the base color is read once, then the plain or
        // ALTERNATE form is taken from its own holder.
        final Color result = alternative ? this.removedColorAlt.get(color, ColorVariant.ALTERNATE) : this.removedColor.get(color);
        return result;
    }

    @NotNull
    @Override
    public Color getModifiedColor(final boolean alternative) {
        final Color color = ((ColorTheme) this.theme()).getModifiedColor();
        // Modified follows the same pattern; the alternate form comes from modifiedColorAlt with
        // ColorVariant.ALTERNATE.
        final Color result = alternative ? this.modifiedColorAlt.get(color, ColorVariant.ALTERNATE) : this.modifiedColor.get(color);
        return result;
    }
}
