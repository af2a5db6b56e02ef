/*
 * Callback that TokenizedString calls for each token with the text, the index and the offsets;
 * returning false stops the loop.
 */
package norterex;

public interface TokenVisitor {
    boolean token(String text, int index, int start, int end);
}
