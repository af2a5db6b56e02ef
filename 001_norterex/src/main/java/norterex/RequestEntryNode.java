package norterex;

import org.jetbrains.annotations.NotNull;

/** A pull request of a hosting provider as a node of the branches view. */
public class RequestEntryNode implements NodeItem {

    @NotNull
    private final Commentable request;
    /**
     * Not final: setContext may replace it while the request stays the same.
     */
    @NotNull
    private ReviewContext context;

    public RequestEntryNode(@NotNull Commentable request, @NotNull ReviewContext context) {
        this.request = request;
        this.context = context;
    }

    @NotNull
    public Commentable getRequest() {
        return request;
    }

    public void setContext(@NotNull ReviewContext context) {
        this.context = context;
    }

    @Override
    public String toString() {
        // The node is shown with the request's own text.
        return request.toString();
    }
}
