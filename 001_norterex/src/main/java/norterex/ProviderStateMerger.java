package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the hosting provider of a repository knows about it: its entries, under the provider's name. */
public final class ProviderStateMerger {

    /** No provider (yet). */
    public static final ProviderStateMerger INITIAL = new ProviderStateMerger("none", List.of());

    @NotNull
    private final String name;
    @NotNull
    private final List<ProviderEntry> states;

    public ProviderStateMerger(@NotNull String name, @NotNull List<ProviderEntry> states) {
        this.name = name;
        // Copied, so later changes to the caller's list don't show; List.copyOf also rejects null
        // entries.
        this.states = List.copyOf(states);
    }

    /** The entries as a state of no particular provider (none: the initial state). */
    @NotNull
    public static ProviderStateMerger wrap(@Nullable List<ProviderEntry> entries) {
        // Null gives INITIAL itself, so identity checks against INITIAL hold.
        return entries != null ? new ProviderStateMerger(INITIAL.name, entries) : INITIAL;
    }

    /**
     * The provider's state after a refresh: with a provider name, the fresh entries about commits the repository's refs
     * still point to; without one (no provider data), the current state.
     */
    @NotNull
    public static ProviderStateMerger merge(@NotNull RepoPool pool, @NotNull ConfigReader reader, @NotNull ProviderStateMerger current,
                                            @Nullable RefSnapshot refs, @Nullable String name, @NotNull ProviderStateMerger fresh) {
        // No provider name means no provider data: current is returned unchanged and fresh is
        // ignored.
        if (name == null) {
            return current;
        }
        final List<ProviderEntry> kept = new ArrayList<>();
        for (ProviderEntry entry : fresh.states) {
            final RepoEntry repoEntry = entry.getRepoEntry();
            // Entries about no commit are kept; the others only if the pool contains their commit
            // or the reader finds it.
            if (repoEntry == null || pool.contains(repoEntry.getId()) || reader.findCommit(repoEntry.getId()) != null) {
                kept.add(entry);
            }
        }
        return new ProviderStateMerger(name, kept);
    }

    /** The state a refresh made, merged with the one made meanwhile; null if both changed it. */
    @Nullable
    public static ProviderStateMerger merge(@NotNull ProviderStateMerger refreshed, @NotNull ProviderStateMerger before,
                                            @NotNull ProviderStateMerger latest) {
        // Compared by identity: if latest is still before, the refresh wins; if the refresh left
        // before unchanged, latest wins; if both changed it, null.
        return latest == before ? refreshed : refreshed == before ? latest : null;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /** The provider's entries ({@link ProviderEntry}s). */
    @NotNull
    public List<ProviderEntry> getStates() {
        return states;
    }

    @Override
    public String toString() {
        return name + states;
    }
}
