/*
 * Connects a filter control to its FilterPanel: each edit makes the panel notify its listener, and
 * the control counts as disposed when the panel's owner is.
 */
package norterex;

class FilterInputField extends FilterControlBase {

	final FilterPanel panel;

	FilterInputField(FilterPanel panel, WidgetFactory widgetFactory, FilterItemsProvider items) {
		super(widgetFactory, items);
		this.panel = panel;
	}

	@Override
	public void onEdit(boolean saveAsTemplate) {
		// The panel's listener always gets saveAsTemplate false from here, whatever value the edit
		// passes in.
		this.panel.notifyFilterChanged(false);
	}

	@Override
	public boolean isDisposed() {
		return this.panel.owner.isDisposed();
	}

}
