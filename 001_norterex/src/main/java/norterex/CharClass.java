package norterex;

/** Character ranges. */
public final class CharClass {

    private CharClass() {
    }

    /** Whether the character lies between the two, both included. */
    public static boolean inRange(char from, char c, char to) {
        // For example, inRange('a', 'c', 'z') is true; from greater than to always gives false.
        return c >= from && c <= to;
    }
}
