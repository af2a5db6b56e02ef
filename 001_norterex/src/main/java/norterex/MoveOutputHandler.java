/*
 * Keeps one git mv error line from being treated as an error: a line starting "fatal: not under
 * version control, source=" is passed on as output without its "fatal: " prefix, and every other
 * error line goes to the base handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MoveOutputHandler extends OutputHandler {
	final MoveCommand move;

	MoveOutputHandler(MoveCommand move, ProcessOutputListener muxOut, ProgressHandler obj, boolean collectErrorsOnly) {
		super(muxOut, obj, collectErrorsOnly);
		this.move = move;
	}

	@Override
	public void onError(@NotNull String line) {
		if (line == null) {
			reportNull(0);
		}

		if (line.startsWith("fatal: not under version control, source=")) {
			super.onOutput(line.substring("fatal: ".length()));
		} else {
			super.onError(line);
		}
	}
	private static void reportNull(int index) {
		String template = "Argument %s for @NotNull parameter must not be null";
		Object[] args = new Object[1];
		args[0] = "0";

		throw new IllegalArgumentException(String.format(template, args));
	}
}
