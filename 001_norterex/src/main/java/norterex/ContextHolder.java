/*
 * Base class holding the Workspace that subclasses pass through its protected constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ContextHolder {
	private final Workspace context;

	protected ContextHolder(@NotNull Workspace context) {
		this.context = context;
	}

	public @NotNull Workspace getContext() {
		return context;
	}
}
