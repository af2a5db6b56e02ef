package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** The colors that refs and changes are shown in; the alternative ones for selected rows. */
public interface RefColors {

    /**
     * Getters with an alternative flag have a second color for selected rows; the others are the
     * same in every row.
     */
    @NotNull
    Color getLocalColor(boolean alternative);

    @NotNull
    Color getTagColor();

    @NotNull
    Color getRemoteColor(boolean alternative);

    @NotNull
    Color getUpstreamColor();

    @NotNull
    Color getStashColor(boolean alternative);

    @NotNull
    Color getConflictColor();

    @NotNull
    Color getAddedColor(boolean alternative);

    @NotNull
    Color getRemovedColor(boolean alternative);

    @NotNull
    Color getModifiedColor(boolean alternative);
}
