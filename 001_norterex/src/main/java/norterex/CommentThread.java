package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a thread of comments is: the file and the line. */
public interface CommentThread {

    /**
     * The file the thread is on.
     */
    @NotNull
    UrlBuilder getKey();

    /**
     * The line. For a comment that is not positioned, this is a position in the commit's diff.
     */
    int getLine();
}
