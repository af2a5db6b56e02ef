/*
 * Adds the generic ref color and the head color to RefColors.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public interface ThemeColors extends RefColors {
    @NotNull
    Color getRefColor(boolean alternative);

    @NotNull
    Color getHeadColor();
}
