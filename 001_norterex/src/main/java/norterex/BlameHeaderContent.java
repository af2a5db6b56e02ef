package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The author part of a header: who wrote what it shows, and when. */
public final class BlameHeaderContent {

    @Nullable
    final String name;
    @Nullable
    final String email;
    @Nullable
    final String time;
    /**
     * The colour the header is drawn with. Name, email and time may each be null.
     */
    @NotNull
    final Color colors;

    public BlameHeaderContent(@Nullable String name, @Nullable String email, @Nullable String time, @NotNull Color colors) {
        this.name = name;
        this.email = email;
        this.time = time;
        this.colors = colors;
    }
}
