package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The configuration files outside a repository, each falling back to the one before. */
public final class ConfigSet {

    @Nullable
    public final ConfigFile superConfig;
    @Nullable
    public final ConfigFile systemConfig;
    @NotNull
    public final ConfigFile userConfig;

    /**
     * Only the user config is required; the super and system configs may be null when there is
     * none.
     */
    public ConfigSet(@Nullable ConfigFile superConfig, @Nullable ConfigFile systemConfig, @NotNull ConfigFile userConfig) {
        this.superConfig = superConfig;
        this.systemConfig = systemConfig;
        this.userConfig = userConfig;
    }
}
