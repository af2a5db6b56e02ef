/*
 * Extends the stash dialog for a selection by attaching a list of the selected files to its
 * selection field; it requires a non-empty set.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class StashSelectionDialog extends StashDialogBase
{
    private final Set selection;

    public StashSelectionDialog(Set selection, @NotNull PreferenceStore selectionFilter,
                                @NotNull DialogResultHandler handler)
    {
        super("Stash Selection", selectionFilter, handler);

        Check.isTrue(selection.size() > 0);
        this.selection = selection;
    }

    @Override
    protected @NotNull CodeField createSelectionField(Composite content)
    {
        CodeField linkField = super.createSelectionField(content);
        // The supplier returns the stored set each time the list asks for it.
        new SelectionList(true, () ->
                this.selection).attachTo(linkField.getControl());

        return linkField;
    }
}
