package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What is left to do in the window after a command on a repository has run (e.g. ask something, select the new commit). */
@FunctionalInterface
public interface TrailerAction {

    void run(@NotNull DialogResultHandler dialogs);

    /** First {@code first} (if any), then {@code then}. */
    @NotNull
    static TrailerAction chain(@Nullable TrailerAction first, @NotNull TrailerAction then) {
        // With no first action, then is returned itself, without a wrapper.
        if (first == null) {
            return then;
        }
        return dialogs -> {
            // Both get the same dialogs. If first throws, then doesn't run.
            first.run(dialogs);
            then.run(dialogs);
        };
    }
}
