package norterex;

import org.jetbrains.annotations.NotNull;

/** Reads the config files of a layered repository config. */
final class ConfigLoader {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.config");

    private ConfigLoader() {
    }

    /** The defaults config: the user's global config on top of the system config; the user's file is loaded by {@link #read}. */
    @NotNull
    static ConfigFile create(@NotNull ConfigStore store, boolean writable) {
        // Stays null when the system config can't be read; the user's config is then built without
        // that base, and the failure is only logged.
        ConfigFile systemConfig = null;
        try {
            systemConfig = ConfigReader.readSystemConfig(store);
        } catch (ConfigException e) {
            LOG.warn(e.getMessage());
        }
        return ConfigFile.createUserConfig(systemConfig, store);
    }

    /** Loads the file. A broken file fails when it is opened for writing, and reads as empty otherwise. */
    static void read(@NotNull ConfigFile config, boolean writable) throws GitException {
        try {
            config.load();
        } catch (ConfigException e) {
            if (writable) {
                throw e;
            }
            LOG.warn(e.getMessage());
        }
    }
}
