package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/** The value of core.autocrlf. */
public enum AutoCrlf {
    FALSE,
    TRUE,
    INPUT;

    /** Reads core.autocrlf: a boolean or "input"; unset is false. */
    @NotNull
    public static AutoCrlf fromConfig(@NotNull CommentCharValue config) throws ConfigException {
        final String value = config.getValue("core", null, "autocrlf");
        // "input" is matched ignoring case and surrounding blanks; any other value is read as a
        // boolean.
        if (value != null && value.trim().toLowerCase(Locale.ROOT).equals("input")) {
            return INPUT;
        }
        return config.getBoolean("core", null, "autocrlf", false) ? TRUE : FALSE;
    }
}
