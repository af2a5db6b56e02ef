package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository as the windows and the commands on it know it. */
public interface Repository {

    @NotNull
    ReviewRef getReviewRef();
}
