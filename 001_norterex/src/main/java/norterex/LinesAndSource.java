/*
 * Pairs an optional item list with a required Comparison2 source, throwing
 * IllegalArgumentException at construction when the source is null.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LinesAndSource {
	private final List items;
	@NotNull
	private final Comparison2 source;

	public LinesAndSource(@Nullable List items, @NotNull Comparison2 source) {
		if (source == null) {
			throwNullError(0);
		}

		this.items = items;
		this.source = source;
	}

	@Nullable
	public List getItems() {
		return this.items;
	}

	@NotNull
	public Comparison2 getSource() {
		Comparison2 result = this.source;
		if (result == null) {
			throwNullError(1);
		}

		return result;
	}

	/**
	 * Code 1 reports a null return value as an IllegalStateException. Any other code reports
	 * argument 1, the source, as an IllegalArgumentException, formatted with the same message
	 * pattern.
	 */
	private static void throwNullError(int i) {
		Object[] args = new Object[1];
		String message;
		switch (i) {
			case 1:
				message = "@NotNull method must not return null";
				break;
			default:
				message = "Argument %s for @NotNull parameter must not be null";
		}

		switch (i) {
			case 1:
				args = new Object[0];
				break;
			default:
				args[0] = "1";
		}

		String message2 = String.format(message, args);
		RuntimeException e;
		switch (i) {
			case 1:
				e = new IllegalStateException(message2);
				break;
			default:
				e = new IllegalArgumentException(message2);
		}

		throw e;
	}
}
