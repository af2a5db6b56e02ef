package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Told when entries of the repositories list are added, removed or changed. */
public interface EntryListener {

    void entryAdded(@NotNull EntryNode node);

    void entryRemoved(@NotNull EntryNode node);

    /**
     * Raw sets: the signature fixes no element type, so implementations cast what they take out.
     */
    void entriesChanged(@NotNull Set added, @NotNull Set removed, @NotNull Set modified);
}
