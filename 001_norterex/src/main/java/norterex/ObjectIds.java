package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Parsing and printing of object ids. */
public final class ObjectIds {

    private static final int LENGTH = 2 * ObjectId.RAW_LENGTH;
    private static final int SHORT_LENGTH = 7;

    private ObjectIds() {
    }

    /** Whether the text is a full id: 40 hex digits. */
    public static boolean isValid(@Nullable String text) {
        if (text == null || text.length() != LENGTH) {
            return false;
        }
        for (int i = 0; i < LENGTH; i++) {
            // Upper-case digits pass as well. parse lower-cases them.
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /** The id of 40 hex digits; null for Git's all-zero id, which stands for "no object". */
    @Nullable
    public static ObjectId parse(@NotNull String text) throws GitException {
        if (!isValid(text)) {
            throw new GitException("Invalid object id '" + text + "'.");
        }
        // Locale.ROOT keeps the lowering independent of the user's locale.
        final String name = text.toLowerCase(Locale.ROOT);
        // Any non-zero digit makes a real id. Only 40 zeros give null.
        for (int i = 0; i < LENGTH; i++) {
            if (name.charAt(i) != '0') {
                return new ObjectId(name);
            }
        }
        return null;
    }

    @NotNull
    public static String format(@NotNull ObjectId id) {
        return id.getName();
    }

    /** The text with each full object id in it abbreviated as shown to users. */
    @NotNull
    public static String abbreviate(@NotNull String text) {
        // Keeps the first 7 of each 40-digit lower-case run. The \b boundaries leave longer runs,
        // such as 41 digits, and upper-case ids untouched.
        return text.replaceAll("\\b([0-9a-f]{" + SHORT_LENGTH + "})[0-9a-f]{" + (LENGTH - SHORT_LENGTH) + "}\\b", "$1");
    }

    /** The abbreviated id shown to users. */
    @NotNull
    public static String shortName(@NotNull ObjectId id) {
        // The first 7 hex digits of the name.
        return id.getName().substring(0, SHORT_LENGTH);
    }
}
