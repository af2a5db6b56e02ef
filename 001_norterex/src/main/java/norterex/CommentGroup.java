package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The line comments of a commit, shown together below its commit comments. */
public record CommentGroup(@NotNull List getComments) {
}
