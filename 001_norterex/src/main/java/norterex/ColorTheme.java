package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** The colors of a theme for refs and changes; the alternative ones for selected rows. */
public final class ColorTheme {

    /** The light theme. */
    public static final ColorTheme LIGHT = new ColorTheme(new Color(255, 214, 102), new Color(140, 200, 255), new Color(150, 220, 150),
                                                          new Color(230, 190, 255), new Color(0, 150, 0), new Color(200, 0, 0),
                                                          new Color(0, 90, 200));

    @NotNull
    private final Color refColor;
    @NotNull
    private final Color localColor;
    @NotNull
    private final Color remoteColor;
    @NotNull
    private final Color stashColor;
    @NotNull
    private final Color addedColor;
    @NotNull
    private final Color removedColor;
    @NotNull
    private final Color modifiedColor;

    public ColorTheme(@NotNull Color refColor, @NotNull Color localColor, @NotNull Color remoteColor, @NotNull Color stashColor,
                      @NotNull Color addedColor, @NotNull Color removedColor, @NotNull Color modifiedColor) {
        this.refColor = refColor;
        this.localColor = localColor;
        this.remoteColor = remoteColor;
        this.stashColor = stashColor;
        this.addedColor = addedColor;
        this.removedColor = removedColor;
        this.modifiedColor = modifiedColor;
    }

    @NotNull
    public Color getRefColor() {
        return refColor;
    }

    @NotNull
    public Color getRefColorAlt() {
        // Alternative colors are made anew on every call; only the ref, local, remote and stash
        // colors have them.
        return alternative(refColor);
    }

    @NotNull
    public Color getLocalColor() {
        return localColor;
    }

    @NotNull
    public Color getLocalColorAlt() {
        return alternative(localColor);
    }

    @NotNull
    public Color getRemoteColor() {
        return remoteColor;
    }

    @NotNull
    public Color getRemoteColorAlt() {
        return alternative(remoteColor);
    }

    @NotNull
    public Color getStashColor() {
        return stashColor;
    }

    @NotNull
    public Color getStashColorAlt() {
        return alternative(stashColor);
    }

    @NotNull
    public Color getAddedColor() {
        return addedColor;
    }

    @NotNull
    public Color getRemovedColor() {
        return removedColor;
    }

    @NotNull
    public Color getModifiedColor() {
        return modifiedColor;
    }

    @NotNull
    private static Color alternative(@NotNull Color color) {
        // Each channel is moved halfway to white and stays within 255, e.g. (255, 214, 102)
        // becomes (255, 234, 178).
        return new Color((color.getRed() + 255) / 2, (color.getGreen() + 255) / 2, (color.getBlue() + 255) / 2);
    }
}
