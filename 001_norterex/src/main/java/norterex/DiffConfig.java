package norterex;

import java.nio.charset.Charset;

/**
 * Options to apply to a change comparison.
 */
public final class DiffConfig {
	final Comparison2 diffOptions;
	final Charset charset;

	public DiffConfig(Comparison2 diffOptions, Charset charset) {
		this.diffOptions = diffOptions;
		this.charset = charset;
	}
}
