package norterex;

/** The size of the icons painted in code, for the width of their lines (which grows with the screen's scale). */
public final class IconMetrics {

    private IconMetrics() {
    }

    public static int widthFor(int lineWidth) {
        // A line width of 2 gives icons 28 wide and 32 high.
        return 14 * lineWidth;
    }

    public static int heightFor(int lineWidth) {
        return 16 * lineWidth;
    }
}
