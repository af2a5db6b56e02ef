package norterex;

import org.jetbrains.annotations.NotNull;

/** Splits the progress of an operation into equal steps. */
public final class ProgressSteps {

    private ProgressSteps() {
    }

    /** The progress of step {@code index} of {@code count}, reported as its share of the whole. */
    @NotNull
    public static Mode step(@NotNull Mode mode, int index, int count) {
        return (done, total) -> {
            // Without a total, the step counts as just begun.
            if (total <= 0) {
                mode.update(index, count);
            } else {
                // Each step is worth total units, e.g. step 1 of 3 at 5/10 reports 15 of 30.
                mode.update(index * total + Math.min(done, total), count * total);
            }
        };
    }
}
