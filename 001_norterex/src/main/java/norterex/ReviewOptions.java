package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** How a repository's pull requests are reviewed: changes to them go to their server. */
public final class ReviewOptions {

    /** A change of a pull request, made through the updater. */
    @FunctionalInterface
    public interface Update {
        void apply(@NotNull CommentUpdater target) throws IOException;
    }

    /**
     * Runs the update at once on the caller's thread; its IOException reaches the caller.
     */
    public void applyUpdate(@NotNull Update update, @NotNull CommentUpdater updater) throws IOException {
        update.apply(updater);
    }
}
