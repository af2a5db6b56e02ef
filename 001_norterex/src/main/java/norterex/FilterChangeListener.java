package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Listener for changes of the filter panel.
 */
public interface FilterChangeListener {

	/**
	 * Receives the current filter text, which may be null, the case flag and whether to save it as
	 * a template.
	 */
	void onFilterChanged(@Nullable String expression, boolean caseInsensitive, boolean saveAsTemplate);

}
