package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads an enum constant from a setting's text. */
public final class EnumParser {

    private EnumParser() {
    }

    /** The constant whose name matches the text, ignoring case, dashes and surrounding blanks; null if none does. */
    @Nullable
    public static <E extends Enum<E>> E parse(@NotNull String text, @NotNull Class<E> type) {
        // E.g. " fast-forward " becomes "FAST_FORWARD".
        final String name = text.trim().replace('-', '_').toUpperCase(Locale.ROOT);
        for (E constant : type.getEnumConstants()) {
            // Constant names are upper-cased too, so lower-case constants such as
            // Edition.professional still match.
            if (constant.name().toUpperCase(Locale.ROOT).equals(name)) {
                return constant;
            }
        }
        return null;
    }
}
