package norterex;

/** Renders the cells of a list with check boxes, at the display's scale. */
public class CheckListRenderer {

    /** The display's scale (1 at 100%, 2 at 200%). */
    final int scale;

    public CheckListRenderer(int scale) {
        // Stored as given, without a range check.
        this.scale = scale;
    }
}
