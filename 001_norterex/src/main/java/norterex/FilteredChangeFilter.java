/*
 * Narrows the base change filter: committed or stashed changes pass once the base accepts them,
 * and any other change passes only if it is both local and modified.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FilteredChangeFilter extends BaseChangeFilter {
    public FilteredChangeFilter(ViewContext viewContext, FilterSource filterSource, SettingsStore settingsStore, CacheStore cacheStore) {
        super(viewContext, filterSource, settingsStore, cacheStore);
    }

    @Override
    public boolean accepts(@NotNull Change o) {
        if (!super.accepts(o)) {
            return false;
        } else {
            // The cast assumes that every change reaching this point is a ChangeItem.
            ChangeItem c = (ChangeItem) o;
            if (!c.isCommitted() && !c.isStashed()) {
                return c.isLocal() && c.isModified();
            } else {
                return true;
            }
        }
    }
}
