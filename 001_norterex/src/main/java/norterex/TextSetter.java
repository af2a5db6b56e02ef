package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callback for setting text on a target.
 */
public interface TextSetter {

    /**
     * Sets the text on the given target.
     */
    void setText(@NotNull TextTarget target, @Nullable String text);

    /**
     * No-op implementation that does nothing.
     */
    TextSetter NOOP = (target, text) -> {};
}
