package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Makes the {@link Plan} of a log graph request. */
public final class PlanFactory {

    private PlanFactory() {
    }

    /** HEAD's commit first, then the commits of the request's branches as the refs know them, then the other heads and the stashes. */
    @NotNull
    public static Plan create(@NotNull RefSnapshot refs, @NotNull StashSpec stashes, @NotNull GraphRequest request) {
        // LinkedHashSet keeps the order of first insertion and drops repeats, so a commit added
        // again later keeps its earlier place.
        final Set<ObjectId> starts = new LinkedHashSet<>(request.getHead());
        // Only branches that the request names and whose commit is among the requested heads are
        // added, in the order the refs list them.
        for (Object entry : refs.getVisibleRefs()) {
            final CheckoutEntry branch = (CheckoutEntry) entry;
            if (request.getRefs().contains(branch.getRefName()) && request.getHeads().contains(branch.getLine().getId())) {
                starts.add(branch.getLine().getId());
            }
        }
        // Requested heads not yet added follow in request order.
        starts.addAll(request.getHeads());
        for (ObjectId stash : stashes.getStashes()) {
            if (request.getHeads().contains(stash)) {
                starts.add(stash);
            }
        }
        // The plan gets the start commits in that order, each once.
        return new Plan(new ArrayList<>(starts));
    }
}
