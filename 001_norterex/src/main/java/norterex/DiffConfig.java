package norterex;

import java.nio.charset.Charset;

/**
 * Options to apply to a change comparison.
 */
public final class DiffConfig {
	/**
	 * Comparison settings plus the charset used to decode line bytes before diffing.
	 */
	final Comparison2 diffOptions;
	final Charset charset;

	public DiffConfig(Comparison2 diffOptions, Charset charset) {
		this.diffOptions = diffOptions;
		this.charset = charset;
	}

	/** What is known about a file's Git LFS handling. */
	enum LfsState {
		expected, unexpanded, handled, lockable
	}
}
