/*
 * Holds an optional key and value and builds an action that writes them through the given writer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Trailer {

	/**
	 * Reads the handle's message, treating null as empty; an empty message is left alone, any
	 * other is written back as read.
	 */
	public static void applyTo(RepoHandle h) throws GitException {
		String msg = nullToEmpty(h.getMessage());
		if ("".equals(msg)) {
			return;
		}
		h.setMessage(msg);
	}

	private final String key;
	private final String value;
	private final CommitMessages writer;


	public Trailer(@Nullable String key, @Nullable String value, @NotNull CommitMessages writer) {
		this.key = key;
		this.value = value;
		this.writer = writer;
	}

	@NotNull
	public String getKey() {
		return nullToEmpty(key);
	}

	@Nullable
	public TrailerAction createAction(TrailerContext context) {

		ReviewRef target = context.getReviewRef();

		String key = this.key;

		// A null key yields no action, so callers must handle null.
		if (key == null) {
			return null;
		}

		// The review target is read once, when the action is created, not each time it runs.
		return h -> {
			writer.setMessageTail(target, key);
			writer.storeMessage(target, value);
		};
	}

	@NotNull
	private static String nullToEmpty(@Nullable String str) {
		return str == null ? "" : str;
	}
}
