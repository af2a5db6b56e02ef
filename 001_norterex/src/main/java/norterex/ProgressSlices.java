package norterex;

import org.jetbrains.annotations.NotNull;

/** Progress of one step of several: the step's progress shown as its slice of the whole. */
public final class ProgressSlices {

    private ProgressSlices() {
    }

    /** The progress of step {@code step} (from 0) of {@code steps} reported to {@code mode}. */
    @NotNull
    public static Mode slice(@NotNull Mode mode, int step, int steps) {
        // Each step is 1000 units, whatever the totals within it.
        final long scale = 1000;
        return new Mode() {
            @Override
            public void update(long done, long total) {
                // Capped at a whole step. Without a total the step counts as just begun, e.g. step
                // 2 of 4 at 1/4 reports 2250 of 4000.
                final long part = total > 0 ? Math.min(scale, done * scale / total) : 0;
                mode.update(step * scale + part, steps * scale);
            }

            @Override
            public void setText(String text) {
                mode.setText(text);
            }
        };
    }
}
