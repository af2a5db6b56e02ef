package norterex;

import org.jetbrains.annotations.NotNull;

/** Whether a hosted pull request can be fetched: its source branch is one of a remote's. */
final class FetchSupport {

    private FetchSupport() {
    }

    /**
     * Only a request whose status is linked to a branch can be fetched.
     */
    static boolean canFetch(@NotNull Commentable request) {
        return request.getStatus().isLinkedToBranch();
    }
}
