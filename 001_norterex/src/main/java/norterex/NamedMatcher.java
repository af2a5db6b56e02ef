/*
 * Base for string matchers built from a pattern and a case-sensitivity flag. Two instances are
 * equal when both fields match, even across different subclasses, because equals checks only for
 * NamedMatcher. hashCode uses the pattern alone, which stays consistent with that equality.
 */
package norterex;

abstract class NamedMatcher implements StringMatcher {

    protected final String pattern;
    protected final boolean caseSensitive;

    public abstract boolean matches(String text, int start, int end);

    NamedMatcher(String pattern, boolean caseSensitive) {
        this.pattern = pattern;
        this.caseSensitive = caseSensitive;
    }

    @Override
    public int hashCode() {
        return this.pattern.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NamedMatcher)) {
            return false;
        }
        NamedMatcher other = (NamedMatcher)obj;
        return this.caseSensitive == other.caseSensitive && this.pattern.equals(other.pattern);
    }

    @Override
    public String toString() {
        return this.pattern;
    }

}
