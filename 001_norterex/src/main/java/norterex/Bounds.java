package norterex;

/** The range of indexes that a walk gives its nodes, from {@code lower} up to (not including) {@code upper}. */
public record Bounds(int lower, int upper) {
}
