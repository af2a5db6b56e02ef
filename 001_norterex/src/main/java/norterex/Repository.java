package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository as the windows and the commands on it know it. */
public interface Repository {

    @NotNull
    ReviewRef getReviewRef();

    /** Registers a handler told when the repository is opened or closed. */
    void addStateHandler(@NotNull StateHandler handler);

    void removeStateHandler(@NotNull StateHandler handler);
}
