package norterex;

import org.jetbrains.annotations.Nullable;

/** The repository whose commits a log shows, as read last. */
@FunctionalInterface
public interface CommitTreeProvider {

    /**
     * Null when no repository has been read.
     */
    @Nullable
    CommentCharProvider getRepository();
}
