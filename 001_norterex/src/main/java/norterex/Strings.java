package norterex;

import org.jetbrains.annotations.NotNull;

/** User-interface texts. The program's texts are English, so a text is its own localized form. */
public final class Strings {

    private Strings() {
    }

    @NotNull
    public static String localize(@NotNull String text) {
        // This is the identity, since the texts are already in their only language.
        return text;
    }

    /** The localized text as the label of an action or menu item, '&' kept literal instead of marking a mnemonic. */
    @NotNull
    public static String toActionLabel(@NotNull String text) {
        // In a label "&&" shows as one '&', so "A & B" becomes "A && B".
        return localize(text).replace("&", "&&");
    }

    /** The localized text in title case: each word starts upper-case. */
    @NotNull
    public static String title(@NotNull String text) {
        final String localized = localize(text);
        final StringBuilder result = new StringBuilder(localized.length());
        boolean wordStart = true;
        for (int i = 0; i < localized.length(); i++) {
            final char ch = localized.charAt(i);
            result.append(wordStart ? Character.toUpperCase(ch) : ch);
            // Only whitespace starts a word, and the other letters are left as they are. For
            // example, "remember the answer" becomes "Remember The Answer", and "read-only"
            // becomes "Read-only".
            wordStart = Character.isWhitespace(ch);
        }
        return result.toString();
    }

    @NotNull
    public static String deleteCaption() {
        return localize("Delete");
    }

    /** The caption of the check box that keeps the answer for next time. */
    @NotNull
    public static String rememberCaption() {
        return localize("Remember the answer");
    }

    @NotNull
    public static String getCancel() {
        return localize("Cancel");
    }
}
