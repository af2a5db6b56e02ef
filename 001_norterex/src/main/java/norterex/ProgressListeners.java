package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Listeners that show a job's progress. */
final class ProgressListeners {

    private ProgressListeners() {
    }

    /** Shows the progress under the text, in the sink where it shows progress, else in the log; without counts if indeterminate. */
    @NotNull
    static Mode create(@NotNull String text, @NotNull ProgressSink sink, boolean indeterminate) {
        // A sink that is not a Mode falls back to ErrorReporter.DEFAULT.
        final Mode target = sink instanceof Mode mode ? mode : ErrorReporter.DEFAULT;
        return new Mode() {
            @Override
            public void update(long done, long total) {
                // A total of 0 takes the counts away.
                target.update(done, indeterminate ? 0 : total);
            }

            @Override
            public void setText(@Nullable String status) {
                // A null status clears the text instead of showing the bare label.
                target.setText(status != null ? text + ": " + status : null);
            }
        };
    }
}
