package norterex;

/** Matches a range of a text. */
public interface StringMatcher {

    /**
     * Lets part of a longer text be tested without taking a substring first.
     */
    boolean matches(String text, int start, int end);
}
