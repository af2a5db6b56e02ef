package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The theme's colors that comments are painted in, by key (e.g. "comment.textForeground"). */
public interface PaintContext {

    /**
     * May be null; callers need a fallback color.
     */
    @Nullable
    Color getColor(@NotNull String key);
}
