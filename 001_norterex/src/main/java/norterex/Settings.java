package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The program's settings: the settings directory and the preferences kept there. */
public class Settings {

    @NotNull
    public Path getSettingsDir() {
        return AppPaths.getSettingsDir();
    }

    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return Preferences.getBoolean(key, defaultValue);
    }

    /** Whether a checkout asks first when the target's submodule configuration (.gitmodules) differs. */
    @NotNull
    public Checkable getCheckable() {
        return () -> getBoolean("git.checkout.confirmSubmoduleChange", true);
    }
}
