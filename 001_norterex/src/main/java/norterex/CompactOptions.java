/*
 * Immutable value holding three compaction settings: a context size, a minimum size and an
 * annotations flag. The constructor is private, so DEFAULT (3, 3, false) is the only instance
 * built here.
 */
package norterex;

public class CompactOptions {
	public static final CompactOptions DEFAULT = new CompactOptions(3, 3, false);
	private final int compactContext;
	private final int compactMinSize;
	private final boolean compactAnnotations;

	private CompactOptions(int contextSize, int minSize, boolean annotations) {
		this.compactContext = contextSize;
		this.compactMinSize = minSize;
		this.compactAnnotations = annotations;
	}

	@Override
	public int hashCode() {
		// Combines the fields in order, so DEFAULT hashes to 31 * (31*3 + 3) + 0 = 2976.
		return 31 * (31 * this.compactContext + this.compactMinSize) + (this.compactAnnotations ? 1 : 0);
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact class, so an instance of a subclass is never equal.
		if (obj != null && obj.getClass() == CompactOptions.class) {
			CompactOptions options = (CompactOptions) obj;
			return this.compactContext == options.compactContext
					&& this.compactMinSize == options.compactMinSize
					&& this.compactAnnotations == options.compactAnnotations;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "compactContext=" + this.compactContext + ";compactMinSize=" + this.compactMinSize
				+ ";compactAnnotations=" + this.compactAnnotations;
	}

	public int getCompactContext() {
		return this.compactContext;
	}

	public int getCompactMinSize() {
		return this.compactMinSize;
	}

	public boolean isCompactAnnotations() {
		return this.compactAnnotations;
	}
}
