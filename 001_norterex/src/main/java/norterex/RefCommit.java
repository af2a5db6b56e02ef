package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref of the repository and the commit it points to. */
public record RefCommit(@NotNull ObjectId commit, @NotNull RefName ref) {
}
