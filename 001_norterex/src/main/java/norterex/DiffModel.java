/*
 * Contract a diff model meets: it gives per-side panes and selection ranges, its item list and a
 * text form, and it takes change and line applications, along with modified and editable state.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DiffModel {
	DiffPane getPane(@NotNull DiffSide side);

	@NotNull
	LineInfoSource getModel();

	@NotNull
	List getItems(boolean force);

	void appendTo(StringBuilder s);

	void applyChange(@NotNull DiffSide src, LineRef lineRef, int count, boolean direction);

	void applyLine(LineRef lineRef, int count, boolean all);

	@Nullable
	LineSelection getRange(@NotNull DiffSide side);

	boolean isModified();

	boolean isEditable();

	/** The entry the model shows. */
	Object getValue();
}
