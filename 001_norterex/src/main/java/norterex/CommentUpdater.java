package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** Adds a comment to a pull request on its server. */
public interface CommentUpdater {

    /**
     * The text is sent as a new comment. A failed request throws IOException.
     */
    void update(@NotNull Object pullRequest, @NotNull String text) throws IOException;
}
