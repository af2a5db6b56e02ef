package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/** How commit messages are shown and treated: the handling of comment lines (preference {@code commit.commentHandling}). */
public class ThemeSource {

    @NotNull
    public CommentMode getMode() {
        try {
            // Upper-cased, so "ask" matches ASK. An unknown value falls back to ASK.
            return CommentMode.valueOf(Preferences.getString("commit.commentHandling", CommentMode.ASK.name()).toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return CommentMode.ASK;
        }
    }
}
