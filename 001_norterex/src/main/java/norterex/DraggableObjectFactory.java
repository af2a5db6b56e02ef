/*
 * Declares how draggable objects are built for a view and a pressed mouse button.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DraggableObjectFactory {

	@NotNull
	List createDraggableObjects(@NotNull Object view, int mouseButtonPressed);

}
