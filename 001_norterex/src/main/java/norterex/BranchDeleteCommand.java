/*
 * Removes a branch's section from the repository configuration through the handle from
 * getRefreshedHandle, opening an edit on the config file before the removal and saving after it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class BranchDeleteCommand extends RefreshThrottle {

	public BranchDeleteCommand(@NotNull CommitMessageEditor handle) {
		// A null handle throws IllegalArgumentException before the superclass constructor runs.
		super(nonNull(handle, 0));
	}

	public void delete(RefName name) throws ConfigWriteException {
		ConfigFile file = this.getRefreshedHandle().getConfigFile();
		file.beginEdit();
		file.removeEntry("branch", name.getShortName());
		file.save();
	}

	private static <T> T nonNull(T value, int argIndex) {
		if (value == null) {
			throwNullArgument(argIndex);
		}
		return value;
	}

	private static void throwNullArgument(int argIndex) {
		String formatted = String.format("Argument %s for @NotNull parameter must not be null", "0");
		throw new IllegalArgumentException(formatted);
	}
}
