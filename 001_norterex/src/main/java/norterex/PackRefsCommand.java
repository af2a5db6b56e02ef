/*
 * Runs git pack-refs in the repository, adding --all when all is true, with output sent to the
 * given listener; null arguments are rejected through reportNull, which throws
 * IllegalArgumentException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * pack-refs.
 */
public class PackRefsCommand extends PathCommand {

	public PackRefsCommand(@NotNull ReviewRef review, @NotNull CommandTask task) {
		super(review, task);
		
		if (review == null) {
			reportNull(0);
		}

		if (task == null) {
			reportNull(1);
		}

	}
	
	
	public void packRefs(boolean all, @NotNull final ProcessOutputListener muxOut) throws CommandException {
		if (muxOut == null) {
			reportNull(2);
		}

		final GitArgs args = new GitArgs("pack-refs");
		if (all) {
			args.add("--all");
		}
		
		execute(args, muxOut);
	}	
	private static void reportNull(int index) {
		String template = "Argument %s for @NotNull parameter must not be null";
		Object[] args = new Object[1];
		// Case order does not matter here: index 0 reports argument 0 and every other index
		// reports argument 1.
		switch(index) {
		case 1:
		case 2:
		default:
			args[0] = "1";
			break;
		case 0:
			args[0] = "0";
		}

		throw new IllegalArgumentException(String.format(template, args));
	}
}
