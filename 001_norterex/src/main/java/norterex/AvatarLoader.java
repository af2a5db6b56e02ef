package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Loads avatars of one size for a control, which is redrawn whenever fetched avatars arrive. */
public final class AvatarLoader {

    public AvatarLoader(@NotNull final GravatarCache cache, @NotNull final Control control, final int size,
                        @NotNull final Consumer activationConsumer) {
        // Whenever fetched avatars arrive for this control, it redraws itself.
        cache.addUpdateListener(control, control::redraw);
    }
}
