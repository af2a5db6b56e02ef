package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the foreground colors of a row's characters, or null if the row has no colors.
 */
public interface ColorProvider {
    /**
     * One entry per character of the given row, whose length is passed.
     */
    @Nullable
    Color[] getColors(int row, int length, ColorMap colorMap);
}
