package norterex;

import org.jetbrains.annotations.NotNull;

/** The files of a selection that a filter accepts. */
public final class FilteredSelection {

    @NotNull
    private final FileSelection result;

    private FilteredSelection(@NotNull FileSelection result) {
        this.result = result;
    }

    @NotNull
    public static FilteredSelection create(@NotNull FileSelection selection, @NotNull SelectionFilter filter) {
        // Keeps the selection's order; an empty selection, or one the filter rejects entirely,
        // gives an empty selection. Stream.toList yields an unmodifiable list.
        return new FilteredSelection(new FileSelection(selection.getEntries().stream().filter(filter::accepts).toList()));
    }

    @NotNull
    public FileSelection getResult() {
        return result;
    }
}
