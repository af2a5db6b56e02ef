package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A search controller that hands the field's text, once active, to {@link #applyFilter} (null for an empty text). */
public abstract class FilterBridgeBase implements SearchController {

    @NotNull
    private final FilterOptions options;
    @Nullable
    private final FilterCallback callback;
    @NotNull
    private DefaultSearchListener listener = new DefaultSearchListener();
    /**
     * Until activate runs, changes to the model are dropped, and they are not replayed afterwards.
     */
    private boolean active;

    protected FilterBridgeBase(@NotNull FilterInput input, @NotNull FilterOptions options, @Nullable FilterCallback callback) {
        this.options = options;
        this.callback = callback;
    }

    protected abstract void applyFilter(@Nullable String text, boolean regex, boolean option, @NotNull FilterOptions options);

    @Override
    public void setListener(@NotNull DefaultSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void activate() {
        active = true;
    }

    @Override
    public void bind(@NotNull FilterModel model) {
        model.addListener(value -> {
            if (active) {
                // Blank text becomes null, anything else is trimmed, e.g. "  foo " becomes "foo".
                final String text = value.isBlank() ? null : value.trim();
                // The listener hears first, then applyFilter runs, and the callback runs only
                // after both.
                listener.onFilter(text);
                applyFilter(text, false, false, options);
                if (callback != null) {
                    callback.filterApplied();
                }
            }
        });
    }
}
