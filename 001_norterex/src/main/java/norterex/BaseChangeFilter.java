package norterex;

import org.jetbrains.annotations.NotNull;

/** Decides which changes a view's list shows; this base shows all, subclasses narrow it. */
public abstract class BaseChangeFilter {

    @NotNull
    protected final ViewContext viewContext;
    @NotNull
    protected final FilterSource filterSource;
    @NotNull
    protected final SettingsStore settingsStore;
    @NotNull
    protected final CacheStore cacheStore;

    protected BaseChangeFilter(@NotNull ViewContext viewContext, @NotNull FilterSource filterSource, @NotNull SettingsStore settingsStore,
                               @NotNull CacheStore cacheStore) {
        this.viewContext = viewContext;
        this.filterSource = filterSource;
        this.settingsStore = settingsStore;
        this.cacheStore = cacheStore;
    }

    /**
     * The base accepts every change. The stores and sources are kept for subclasses that narrow
     * it.
     */
    public boolean accepts(@NotNull Change change) {
        return true;
    }
}
