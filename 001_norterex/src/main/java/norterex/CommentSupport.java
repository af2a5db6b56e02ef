package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosting provider whose pull requests take comments. */
public interface CommentSupport {

    /** How the repository's pull requests are reviewed. */
    @NotNull
    ReviewOptions getOptions(@NotNull ReviewRef reviewRef);
}
