package norterex;

import org.jetbrains.annotations.NotNull;

/** Whether a working tree's file names are compared ignoring case (core.ignoreCase). */
public enum CaseSensitivity {
    SENSITIVE,
    IGNORE_CASE;

    public static final CaseSensitivity DEFAULT = SENSITIVE;

    @NotNull
    public static CaseSensitivity of(@NotNull CommentCharValue config) {
        // A missing key reads as false; an unreadable config falls back to DEFAULT, which is
        // case-sensitive.
        try {
            return config.getBoolean("core", null, "ignoreCase", false) ? IGNORE_CASE : SENSITIVE;
        } catch (ConfigException e) {
            return DEFAULT;
        }
    }

    public boolean isIgnoreCase() {
        return this == IGNORE_CASE;
    }
}
