package norterex;

import org.jetbrains.annotations.NotNull;

/** Applies the text of a search field as a filter once activated and bound to the field's model. */
public interface SearchController {

    void setListener(@NotNull DefaultSearchListener listener);

    /**
     * Until activated, the field's text is not applied as a filter.
     */
    void activate();

    void bind(@NotNull FilterModel model);
}
