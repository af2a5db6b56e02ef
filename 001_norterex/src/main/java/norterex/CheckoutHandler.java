package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks out a branch, or (without one) a commit, of a repository. */
@FunctionalInterface
public interface CheckoutHandler {

    /**
     * A null branch checks the commit out on its own; the listener may be null.
     */
    void checkout(@Nullable RefName branch, @NotNull ObjectId commit, @NotNull CommentCharProvider repository, @Nullable PostCheckoutListener listener);
}
