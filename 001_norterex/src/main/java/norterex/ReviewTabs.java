package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The tabs of the review items view of a repository. */
public interface ReviewTabs {

    /**
     * The repository whose review items the tabs show.
     */
    @NotNull
    ReviewRef getReviewRef();

    @NotNull
    List<TabModel> getTabModels();
}
