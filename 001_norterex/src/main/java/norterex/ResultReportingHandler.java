/*
 * Output handler that passes the current process result to the listener after the base handler has
 * processed each error line; nothing is sent when the listener or the result is null.
 */
package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the current result to a listener after each error line.
 */
class ResultReportingHandler extends OutputHandler {
	final Consumer listener;
	final CloneCommand owner;

	ResultReportingHandler(
			CloneCommand owner, ProcessOutputListener outputListener, ProgressHandler handlerOwner, boolean flag,
			Consumer listener) {
		super(outputListener, handlerOwner, flag);
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onError(@NotNull String line) {
		if (line == null) {
			reportNull(0);
		}

		// The base handler sees the line before the result is fetched.
		super.onError(line);
		final ProcessResult result = currentResult();
		if (listener != null && result != null) {
			listener.accept(result);
		}

	}

	private static void reportNull(int index) {
		String template = "Argument %s for @NotNull parameter must not be null";
		Object[] args = new Object[1];
		args[0] = "0";

		throw new IllegalArgumentException(String.format(template, args));
	}
}
