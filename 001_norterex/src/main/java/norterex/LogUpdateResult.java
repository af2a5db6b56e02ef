package norterex;

import org.jetbrains.annotations.Nullable;

/** What an update of a rebuilt log did: whether it changed the entries or the selection, and what it selected. */
public final class LogUpdateResult {

    private final boolean entriesChanged;
    private final boolean selectionChanged;
    @Nullable
    private final ObjectId selected;

    /**
     * The three values are stored as given. Nothing here ties selected to selectionChanged.
     */
    public LogUpdateResult(boolean entriesChanged, boolean selectionChanged, @Nullable ObjectId selected) {
        this.entriesChanged = entriesChanged;
        this.selectionChanged = selectionChanged;
        this.selected = selected;
    }

    public boolean isEntriesChanged() {
        return entriesChanged;
    }

    public boolean isSelectionChanged() {
        return selectionChanged;
    }

    @Nullable
    public ObjectId getSelected() {
        return selected;
    }

    @Override
    public String toString() {
        // The selected commit is left out of this text.
        return "entries changed=" + entriesChanged + ", selection changed=" + selectionChanged;
    }
}
