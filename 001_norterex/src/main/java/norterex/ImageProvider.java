/*
 * Supplies an SWT image for an item on a display, or null if there is none.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImageProvider {

	@Nullable
	Image provideImage(@NotNull ImageItem item, @NotNull Display display);
	
}
