package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a hosting provider has for a repository: the provider's name and its entries. */
public final class DataEntry {

    @Nullable
    public final String state;
    @Nullable
    public final List<ProviderEntry> extra;

    /**
     * Either value may be null; toString then shows "null".
     */
    public DataEntry(@Nullable String state, @Nullable List<ProviderEntry> extra) {
        this.state = state;
        this.extra = extra;
    }

    @NotNull
    @Override
    public String toString() {
        return state + " " + extra;
    }
}
