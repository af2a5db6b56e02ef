package norterex;

/**
 * A run of characters of one style within a line, from start (inclusive) to end (exclusive).
 */
public record TokenRange(int start, int end, Style style) {
}
