package norterex;

import org.jetbrains.annotations.NotNull;

/** A style of text, known by its key in the theme. */
public final class TextStyle {

    /** The headline of a dialog: bold. */
    public static final TextStyle dialogHeadline = new TextStyle("dialog.headline");

    @NotNull
    private final String key;

    public TextStyle(@NotNull String key) {
        this.key = key;
    }

    @NotNull
    public String getKey() {
        return key;
    }

    public boolean isBold() {
        // Compares identity: a new TextStyle with the key "dialog.headline" is not bold.
        return this == dialogHeadline;
    }
}
