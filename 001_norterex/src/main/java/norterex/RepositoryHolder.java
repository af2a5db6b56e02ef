package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives access to the repository context and its command state.
 */
public interface RepositoryHolder {
	@NotNull
	RepositoryContext2 getRepository();

	/** Whether a command runs on the repository now. */
	boolean isProcessingCommand();
}
