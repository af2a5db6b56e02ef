/*
 * Builds a titled filter panel through WidgetFactory and binds a FilterInputField to the panel's
 * filter target and to the given FilterSource. Edits, applyFilter and reset all end in
 * notifyFilterChanged, which hands the current text, the source's value and the template flag to
 * the FilterChangeListener. inputField is only assigned in createControl, so that method must run
 * before any method that reads the field.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FilterPanel {

	private final WidgetFactory widgetFactory;

	private final FilterChangeListener listener;
	private final FilterSource filterSource;
	final FilterHost owner;
	private final List pendingItems;
	private FilterControlBase inputField;

	/**
	 * A null expression never matches, so the predicate is only tested on real text.
	 */
	public static boolean matches(@Nullable String expression, @NotNull Predicate predicate) {
		return expression != null && predicate.test(expression);
	}

	public FilterPanel(@NotNull FilterChangeListener listener, @NotNull FilterSource filterSource, @NotNull FilterHost owner) {
		this.widgetFactory = WidgetFactory.create();
		this.pendingItems = new ArrayList();
		this.listener = listener;
		this.filterSource = filterSource;
		this.owner = owner;
	}

	public void applyFilter() {
		notifyFilterChanged(false);
	}

	@Nullable
	public String getText() {
		return this.inputField.getText();
	}

	public boolean isActive() {
		return this.inputField.isActive();
	}

	public void setFilter(@Nullable String expression, @Nullable Boolean caseInsensitive) {
		this.inputField.apply(expression, caseInsensitive, true);
	}

	public Control createControl(@NotNull Composite parent, @NotNull Control content) {
		// The width scales with the display's DPI factor, so a scale of 2 gives 400.
		CacheRequest panel = this.widgetFactory.createPanel("Filter", 200 * DpiHelper.getDpiScale(parent.getDisplay()), parent);
		this.widgetFactory.register(content);
		// Each time the control asks for items, the target is cleared and then refilled from
		// pendingItems in list order.
		FilterItemsProvider items = target -> {
			target.clear();
			for (ChangeAction sortType : (List<ChangeAction>) this.pendingItems) {
				target.add(sortType);
			}
		};
		this.inputField = new FilterInputField(this, this.widgetFactory, items);
		this.inputField.bind((FilterTarget) panel.first);
		// The source is set only after the field is bound to the panel's target.
		this.inputField.setSource(this.filterSource);

		return (Control) panel.second;
	}

	public void reset(boolean updateView) {
		// Clears both the expression and the case flag, then notifies the listener with the
		// caller's updateView value as the template flag.
		this.inputField.apply(null, null, false);
		notifyFilterChanged(updateView);
	}

	public ChangeAction getFilterSelection() {
		return this.inputField.getSelectedAction();
	}

	public Control getControl() {
		return this.widgetFactory.getRootControl();
	}

	final void notifyFilterChanged(boolean saveAsTemplate) {
		// The FilterSource value is passed as the case-insensitive flag; Check.notNull requires
		// the field to still have a source.
		this.listener.onFilterChanged(this.inputField.getText(), ((FilterSource) Check.notNull(this.inputField.getFilterSource())).getValue(), saveAsTemplate);
	}

}
