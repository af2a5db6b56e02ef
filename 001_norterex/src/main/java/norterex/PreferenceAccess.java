package norterex;

import org.jetbrains.annotations.NotNull;

/** Reads the preferences that a {@link PreferenceStore} keeps. */
public final class PreferenceAccess {

    private PreferenceAccess() {
    }

    /** @param store where the preference is stored (the settings directory's preferences) */
    public static boolean getBoolean(@NotNull String key, boolean defaultValue, @NotNull PreferenceStore store) {
        // Reads through Preferences, so a system property of the same name wins over the stored
        // value.
        return Preferences.getBoolean(key, defaultValue);
    }
}
