/*
 * Menu entry selecting one sort mode for a RefsPanel. It is checked if the panel already uses that
 * mode when the entry is built. Selecting it applies the mode, rebuilds the rows and saves the
 * mode.
 */
package norterex;

final class SortOrderAction extends ActionLink {
    private final SortMode sortOrder;
    final RefsPanel owner;

    SortOrderAction (RefsPanel owner, String label, SortMode sortOrder) {
        super (label);
        this.owner = owner;
        this.sortOrder = sortOrder;

        setEnabled (true);
        setVisible (true);
        setChecked (owner.sortOrder == sortOrder);
    }

    @Override
    protected void onSelect () {
        owner.sortOrder = sortOrder;
        owner.refreshRows ();
        sortOrder.save (owner.settings);
    }
}
