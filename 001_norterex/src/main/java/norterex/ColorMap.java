package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

/**
 * The colors in which the styles of highlighted text are painted.
 */
public interface ColorMap {
    /**
     * Null when the map has no color for the style.
     */
    @Nullable
    Color getColor(Style style);
}
