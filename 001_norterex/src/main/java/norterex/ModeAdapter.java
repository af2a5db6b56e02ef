package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Passes a step's progress on to the operation's, which keeps its own status text. */
public final class ModeAdapter implements Mode {

    @NotNull
    private final Mode mode;

    public ModeAdapter(@NotNull Mode mode) {
        this.mode = mode;
    }

    @Override
    public void update(long done, long total) {
        mode.update(done, total);
    }

    /**
     * Ignores the text so the operation's own status text is kept.
     */
    @Override
    public void setText(@Nullable String text) {
    }
}
