package norterex;

import org.jetbrains.annotations.NotNull;

/** The review provider of the distributed reviews: pull requests and comments stored in the repository. */
public interface ReviewItemProvider extends DelegateHandler {

    /**
     * Listeners added here are taken off through removeChangeListener.
     */
    void addTreeListener(@NotNull ReviewListener listener);

    void removeChangeListener(@NotNull ReviewListener listener);

    boolean isReviewEnabled(@NotNull ReviewRef ref);
}
