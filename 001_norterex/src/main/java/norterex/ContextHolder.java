package norterex;

import org.jetbrains.annotations.NotNull;

public class ContextHolder {
	private final ViewContext context;

	protected ContextHolder(@NotNull ViewContext context) {
		this.context = context;
	}

	public @NotNull ViewContext getContext() {
		return context;
	}
}
