/*
 * Extension point creating a ContextHolder for a Workspace, or null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitActionFactory extends ExtensionPoint{
	@Nullable ContextHolder create(@NotNull Workspace context);
}
