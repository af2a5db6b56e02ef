package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The program's settings: the settings directory and the preferences kept there. */
public class Settings implements MessageSource {

    @NotNull
    public Path getSettingsDir() {
        return AppPaths.getSettingsDir();
    }

    @Override
    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return Preferences.getBoolean(key, defaultValue);
    }

    /** Keeps the preference in the settings directory. */
    @Override
    public void setBoolean(@NotNull String key, boolean value) {
        // Writes go through a new PreferenceStore each time, while reads go through Preferences.
        new PreferenceStore().setBoolean(key, value);
    }

    /** Whether commits that a remote branch holds may be rewritten (e.g. undone); the preference of {@link Preferences#getModifyPushedCommitsOption()}. */
    public boolean isModifyPushedCommitsAllowed() {
        // Allowed unless the preference is set to false.
        return getBoolean("git.allowModifyPushedCommits", true);
    }

    /** Whether a checkout asks first when the target's submodule configuration (.gitmodules) differs. */
    @NotNull
    public Checkable getCheckable() {
        // Read on each check, so a later change of the preference counts.
        return () -> getBoolean("git.checkout.confirmSubmoduleChange", true);
    }
}
