/*
 * Combines three ConfigFile layers behind typed getters and setters keyed by ConfigKey or by
 * section, subsection and name: the repository file, a copy of it read on top of defaults, and a
 * defaults file. The factory methods route to load, which reads the files and runs a one-time
 * migration of norterex.config entries. When reading or migrating fails, load returns a
 * defaults-only instance. Reads go through getLayer, which maps every scope to the defaults file
 * in that fallback case. Local writes are mirrored into the layer read for EFFECTIVE so later
 * reads see them before save, and GLOBAL writes set the flag that save checks.
 */
package norterex;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LayeredConfig implements ConfigSource {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.config");

    /**
     * Null only in the defaults-only instance built when load fails; getRebaseMode and save test
     * it directly.
     */
    @Nullable
    private final ConfigFile localConfig;
    /**
     * Holds the layer config from load, the repository file read over the defaults; getLayer
     * returns it for EFFECTIVE scope.
     */
    @Nullable
    private final ConfigFile globalConfig;
    /**
     * Holds the defaults config; getLayer returns it for GLOBAL scope, and for every scope when
     * either other field is null.
     */
    @NotNull
    private final ConfigFile effectiveConfig;
    /**
     * Set only by GLOBAL-scope writes; when a local file exists, save writes the defaults file
     * only if this is true.
     */
    private boolean modified;

    @NotNull
    public static LayeredConfig open(Path path, ConfigStore store) {
        return open(path, store, true);
    }

    @NotNull
    public static LayeredConfig open(Path path, ConfigStore store, boolean build) {
        // The config location is resolved from the path and the store's directory name; build is
        // passed on as load's writable flag.
        return load(ConfigReader.resolve(path, store.getDirName()), store, build);
    }

    @NotNull
    public static LayeredConfig openWithDefaults(Path configFile, ConfigStore store) {
        return load(configFile, store, true);
    }

    @Nullable
    static Boolean readOrDefault(
            @NotNull String section,
            @Nullable String subsection,
            @NotNull String name,
            @Nullable Boolean defaultValue,
            @NotNull CommentCharValue config) {

        // Absence is checked first so a missing entry returns defaultValue, which may be null,
        // rather than the false passed below.
        if (!config.hasValue(section, subsection, name)) {
            return defaultValue;
        }

        try {
            // A present value that is not a valid boolean throws ConfigException and also falls
            // back to defaultValue.
            return config.getBoolean(section, subsection, name, false);
        } catch (ConfigException ignored) {
            return defaultValue;
        }
    }

    private LayeredConfig(@Nullable ConfigFile localConfig,
                          @Nullable ConfigFile globalConfig,
                          @NotNull ConfigFile effectiveConfig) {
        this.localConfig = localConfig;
        this.globalConfig = globalConfig;
        this.effectiveConfig = effectiveConfig;
    }

    @Nullable
    public String get(ConfigKey key) {
        return key.getString(getLayer(ConfigScope2.EFFECTIVE));
    }

    public void set(ConfigKey key, @Nullable String value) {
        // These locals shadow the fields and hold the scoped layers from getLayer; in a
        // defaults-only instance all three are the same file.
        ConfigFile localConfig = getLayer(ConfigScope2.LOCAL);
        ConfigFile globalConfig = getLayer(ConfigScope2.GLOBAL);
        ConfigFile effectiveConfig = getLayer(ConfigScope2.EFFECTIVE);

        String oldValue = effectiveConfig.getValue(key.section, key.subsection, key.name);
        // The new value is compared with the GLOBAL layer, the defaults file. Example: defaults
        // hold x and the effective layer holds y; set(key, x) removes the local entry and puts x
        // into the effective layer.
        boolean globalValuePolluted = !Objects.equals(globalConfig.getValue(key.section, key.subsection, key.name), value);

        // Nothing is written when the effective layer already holds this value, including when
        // both are null.
        if (Objects.equals(oldValue, value)) {
            return;
        }

        if (globalValuePolluted) {
            // Only the local file gets the form produced by LineSplitter.quote; the effective
            // layer keeps the raw string.
            putValue(localConfig, key.section, key.subsection, key.name, LineSplitter.quote(value));
            putValue(effectiveConfig, key.section, key.subsection, key.name, value);
        } else {
            // Removing the local entry lets the matching default show through, and addIfAbsent
            // keeps an empty section header.
            putValue(localConfig, key.section, key.subsection, key.name, null);
            putValue(effectiveConfig, key.section, key.subsection, key.name, value);
        }
    }

    public boolean getBoolean(ConfigKey key) {
        return key.getBoolean(getLayer(ConfigScope2.EFFECTIVE));
    }

    public void setBoolean(ConfigKey key, boolean value) {
        boolean old = getBoolean(key);
        // The GLOBAL value falls back to the key's boolean default, so it is never null and
        // Check.notNull passes.
        boolean globalValue = Check.notNull(readBoolean(key.section, key.subsection, key.name, key.defaultBoolean, ConfigScope2.GLOBAL));

        if (old == value)
            return;

        // Example: global reads true, old is false and value is true, so sameAsGlobal is true; the
        // local entry is removed and true is written to the GLOBAL layer, which marks the instance
        // modified.
        boolean sameAsGlobal = Objects.equals(globalValue, value);
        writeBoolean(key.section, key.subsection, key.name, value, sameAsGlobal);
    }

    /* Be careful. This method reads either effective or local layer. */
    @NotNull
    public List<String> getList(ConfigKey key) {
        // getLayer(LOCAL) returns the defaults file in a defaults-only instance, so the list may
        // come from either layer.
        return key.getList(getLayer(ConfigScope2.LOCAL));
    }

    public void setList(ConfigKey key, @NotNull List<String> value) {
        ConfigFile localConfig = getLayer(ConfigScope2.LOCAL);
        ConfigFile globalConfig = getLayer(ConfigScope2.GLOBAL);
        ConfigFile effectiveConfig = getLayer(ConfigScope2.EFFECTIVE);

        List<String> oldValue = Arrays.asList(effectiveConfig.getValues(key.section, key.subsection, key.name, ConfigSource2.legacy));
        // Same rule as set: a list equal to the GLOBAL layer's list, order included, clears the
        // local entry instead of writing it there.
        boolean globalValuePolluted = !Objects.equals(
                Arrays.asList(globalConfig.getValues(key.section, key.subsection, key.name, ConfigSource2.legacy)),
                value);

        if (Objects.equals(oldValue, value)) {
            return;
        }

        if (globalValuePolluted) {
            putList(localConfig, key.section, key.subsection, key.name, value);
            putList(effectiveConfig, key.section, key.subsection, key.name, value);
        } else {
            // An empty list makes putList unset the local entry while keeping its section.
            putList(localConfig, key.section, key.subsection, key.name, List.of());
            putList(effectiveConfig, key.section, key.subsection, key.name, value);
        }
    }

    public void save() throws ConfigWriteException {
        // Without a local file only the defaults file is saved; the layer config held in the
        // globalConfig field is not saved by this method.
        if (localConfig == null) {
            effectiveConfig.save();
        } else {
            localConfig.save();
            if (modified) {
                effectiveConfig.save();
            }
        }
    }

    @Nullable
    public String getGlobal(ConfigKey key) {
        // Reads the GLOBAL layer and ignores key.subsection, looking up section and name with no
        // subsection.
        return getLayer(ConfigScope2.GLOBAL).getValue(key.section, null, key.name);
    }

    @Nullable
    public String getEol() {
        return getLayer(ConfigScope2.EFFECTIVE).getValue("core", null, "eol");
    }

    public boolean isIgnoreCase() {
        try {
            // An unparseable ignorecase value is treated as false, the same as an absent one.
            return getLayer(ConfigScope2.EFFECTIVE).getBoolean("core", null, "ignorecase", false);
        } catch (ConfigException ignored) {
            return false;
        }
    }

    @NotNull
    public AutoCrlf getAutoCrlf() {
        AutoCrlf crlf;

        try {
            // Any ConfigException while parsing makes autocrlf read as FALSE.
            crlf = AutoCrlf.fromConfig(getLayer(ConfigScope2.EFFECTIVE));
        } catch (ConfigException ignored) {
            return AutoCrlf.FALSE;
        }

        return crlf;
    }

    @Nullable
    public RebaseMode getRebaseMode(@Nullable RefName currentRef, @Nullable RefName upstream) {
        // A defaults-only instance reports no rebase mode; getRebaseModeOrDefault turns that null
        // into NONE.
        if (localConfig == null) {
            return null;
        }

        CommentCharValue config = Check.notNull(localConfig);

        // The checks run in priority order: branch rebase=true in the local file, then pull.rebase
        // there, then branch.autosetuprebase there, then pull.rebase in the defaults file. Only
        // the exact string true on the branch counts; any other branch value falls through.
        if (currentRef != null &&
                config.hasSubsection("branch", currentRef.getShortName()) &&
                "true".equals(config.getValue("branch", currentRef.getShortName(), "rebase"))) {
            return RebaseMode.REBASE;
        }

        RebaseMode pullRebase = readRebaseMode(config);

        if (pullRebase != null) {
            return pullRebase;
        }

        // autosetuprebase is consulted only when pull.rebase is absent locally, because
        // readRebaseMode returns null only in that case.
        String autoSetupRebase = config.getValue("branch", null, "autosetuprebase");

        if (autoSetupRebase != null) {
            switch (autoSetupRebase) {
                case "always":
                    return RebaseMode.REBASE;
                case "local":
                    // Example: autosetuprebase=local with a remote upstream breaks out and uses
                    // the fetch mode, while a null upstream counts as matching and gives REBASE.
                    if (upstream == null || upstream.isLocal())
                        return RebaseMode.REBASE;
                    break;
                case "remote":
                    if (upstream == null || upstream.isRemote()) {
                        return RebaseMode.REBASE;
                    }
                    break;
            }
            // Reached for any unmatched autosetuprebase value, including unknown strings, so the
            // fetch settings decide between MERGE and NONE.
            return getFetchMode();
        }
        // With no local rebase settings at all, only pull.rebase in the defaults file is read,
        // giving null when it is absent there too.
        return readRebaseMode(effectiveConfig);
    }

    public boolean isFetchTags() {
        return getBoolean(ConfigKey.NORTEREX_FETCH_TAGS);
    }

    public void setFetchTags(boolean value) {
        setEntry(ConfigKey.NORTEREX_FETCH_TAGS.section,
                ConfigKey.NORTEREX_FETCH_TAGS.subsection,
                ConfigKey.NORTEREX_FETCH_TAGS.name,
                value,
                ConfigScope2.LOCAL);
    }

    @NotNull
    public RebaseMode getRebaseModeOrDefault(@Nullable RefName branch, @Nullable RefName upstream) {
        RebaseMode rebase = getRebaseMode(branch, upstream);
        RebaseMode resolved = (rebase != null) ? rebase : RebaseMode.NONE;

        return resolved;
    }

    public void setPullRebase(boolean rebase, ConfigScope2 scope) {
        String oldPullRebase = read("pull", null, "rebase", ConfigScope2.EFFECTIVE);
        String oldAutoSetupRebase = read("branch", null, "autosetuprebase", ConfigScope2.EFFECTIVE);

        // Asking for rebase when the effective pull.rebase is already true or preserve and
        // autosetuprebase is unset does nothing; every other combination writes pull.rebase,
        // including rebase=false.
        if (rebase && ("true".equals(oldPullRebase) || "preserve".equals(oldPullRebase)) && oldAutoSetupRebase == null) {
            return;
        }
        setEntry("pull", null, "rebase", rebase, scope);
    }

    @Nullable
    public Boolean getWarning(String name) {
        // Warnings default to on: an absent or unparseable norterex.warning entry for this name
        // gives true.
        return readOrDefault("norterex", "warning", name, true, getLayer(ConfigScope2.EFFECTIVE));
    }

    public void setWarning(String name, boolean value) {
        setEntry("norterex", "warning", name, value, ConfigScope2.LOCAL);
    }

    /**
     * Returns the fetch pull mode.
     * The 'merge-nocommit' setting is read first; if it isn't present
     * this falls back to the old 'pull' key.
     *
     * @return The behaviour.
     */
    public RebaseMode getFetchMode() {
        // A null default keeps an absent merge-nocommit distinguishable from false.
        Boolean mergeNoCommit = readOrDefault("norterex", "fetch", "merge-nocommit", null, getLayer(ConfigScope2.EFFECTIVE));

        if (mergeNoCommit != null)
            return (mergeNoCommit) ? RebaseMode.MERGE : RebaseMode.NONE;

        // The older fetch.pull key is read from the local layer, unlike merge-nocommit, which is
        // read from the effective layer.
        String fetchPull = read("norterex", "fetch", "pull", ConfigScope2.LOCAL);
        RebaseMode mode = (fetchPull != null) ? EnumParser.parse(fetchPull, RebaseMode.class) : null;

        // REBASE and NONE both map to NONE, while a missing key or any other parsed mode yields
        // MERGE. Example: with neither merge-nocommit nor fetch.pull set, the result is MERGE.
        return mode == RebaseMode.REBASE || mode == RebaseMode.NONE ? RebaseMode.NONE : RebaseMode.MERGE;
    }

    @Nullable
    public RefName getFinishRef() {
        String ref = read("norterex", "rebase", "finish-ref", ConfigScope2.LOCAL);
        return ref != null ? RefName.of(ref) : null;
    }

    public void setFinishRef(@Nullable RefName ref) {
        // A null ref removes the entry through putValue; because the scope is LOCAL, the change is
        // mirrored into the effective layer.
        write("norterex", "rebase", "finish-ref", ref != null ? ref.getName() : null, ConfigScope2.LOCAL);
    }

    public void setBranchRebase(@NotNull RefName branch, @Nullable Boolean rebase) {
        // A null rebase removes the branch rebase entry locally, which lets getRebaseMode fall
        // through to the pull and autosetuprebase settings.
        setEntry("branch", branch.getShortName(), "rebase", rebase, ConfigScope2.LOCAL);
    }

    public CommentCharValue getEffective() {
        return getLayer(ConfigScope2.EFFECTIVE);
    }

    public ConfigFile getLocal() {
        return getLayer(ConfigScope2.LOCAL);
    }

    @NotNull
    private ConfigFile getLayer(@NotNull ConfigScope2 scope) {
        // After a failed load both optional fields are null and every scope collapses onto the
        // defaults file. GLOBAL maps to the defaults file in every case, and EFFECTIVE maps to the
        // globalConfig field.
        if (localConfig == null || globalConfig == null || scope == ConfigScope2.GLOBAL) {
            return effectiveConfig;
        }
        return scope == ConfigScope2.LOCAL ? localConfig : globalConfig;
    }

    @Nullable
    private String read(
            @NotNull String section,
            @Nullable String subsection,
            @NotNull String name,
            @NotNull ConfigScope2 scope) {

        return getLayer(scope).getValue(section, subsection, name);
    }

    private void write(
            @NotNull String section,
            @Nullable String subsection,
            @NotNull String name,
            @Nullable String value,
            @NotNull ConfigScope2 scope) {

        // Only LOCAL and GLOBAL are writable scopes; EFFECTIVE changes only as a mirror of LOCAL
        // writes.
        Check.isTrue(scope == ConfigScope2.LOCAL || scope == ConfigScope2.GLOBAL);

        putValue(getLayer(scope), section, subsection, name, value);

        if (scope == ConfigScope2.LOCAL) {
            putValue(getLayer(ConfigScope2.EFFECTIVE), section, subsection, name, value);
        }
        // Only GLOBAL writes set modified; LOCAL writes need no flag because save writes the local
        // file whenever one exists.
        modified |= scope == ConfigScope2.GLOBAL;
    }

    @Nullable
    private Boolean readBoolean(
            @NotNull String section,
            @Nullable String subsection,
            @NotNull String name,
            @Nullable Boolean defaultValue,
            @NotNull ConfigScope2 scope) {

        return readOrDefault(section, subsection, name, defaultValue, getLayer(scope));
    }

    private void writeBoolean(
            @NotNull String section,
            @Nullable String subsection,
            @NotNull String name,
            @Nullable Boolean value,
            boolean sameAsGlobal) {

        if (!sameAsGlobal) {
            setEntry(section, subsection, name, value, ConfigScope2.LOCAL);
        } else {
            setEntry(section, subsection, name, null, ConfigScope2.LOCAL);
            setEntry(section, subsection, name, value, ConfigScope2.GLOBAL);
        }
    }

    private void setEntry(
            @NotNull String section,
            @Nullable String subsection,
            @NotNull String name,
            @Nullable Boolean value,
            @NotNull ConfigScope2 scope) {

        Check.isTrue(scope == ConfigScope2.LOCAL || scope == ConfigScope2.GLOBAL);

        // Follows the same write and mirror rules as write, but goes through putBoolean, so values
        // are stored as booleans and null unsets the entry.
        putBoolean(getLayer(scope), section, subsection, name, value);

        if (scope == ConfigScope2.LOCAL) {
            putBoolean(getLayer(ConfigScope2.EFFECTIVE), section, subsection, name, value);
        }
        modified |= scope == ConfigScope2.GLOBAL;
    }

    @NotNull
    private static LayeredConfig load(final Path configFile, final ConfigStore store, final boolean writable) {
        Path configDir = ConfigReader.resolveDir(configFile, store);
        ConfigFile localConfig = ConfigReader.readFile(configDir.resolve("config"), store);
        ConfigFile globalConfig = ConfigReader.readFile(configDir.resolve("norterex.config"), store);
        ConfigFile defaultsConfig = ConfigLoader.create(store, writable);
        // The repository config read on top of the defaults config.
        ConfigFile layerConfig = ConfigFile.create(defaultsConfig, configDir.resolve("config"), store);

        try {
            // A GitException while reading any of the four files yields an instance holding only
            // the defaults config, so every getter then reads defaults.
            ConfigLoader.read(localConfig, writable);
            ConfigLoader.read(globalConfig, writable);
            ConfigLoader.read(layerConfig, writable);
            ConfigLoader.read(defaultsConfig, writable);
        } catch (GitException ex) {
            LOG.error(ex.getMessage());
            return new LayeredConfig(null, null, defaultsConfig);
        }

        try {
            /*
             * Convert 'norterex.config' once, unless the 'config' file already
             * contains a 'norterex' section.
             */
            if (!globalConfig.getBoolean("meta", "converted", false)) {
                // If the local file already has a norterex section, nothing is copied, but the
                // marker is still set and saved below, so the migration never runs again.
                if (localConfig.hasSection("norterex")) {
                    LOG.warn("Config " + localConfig.getFile() + " already contains 'norterex' section");
                } else {

                    /*
                     * Copy the entries of norterex.config that differ from their defaults
                     * into the 'norterex' section of the local and the layer config.
                     */
                    globalConfig.forEachEntry((section, subsection, name, value, file) -> {
                        // Entries with a subsection are skipped because each entry's section
                        // becomes the subsection under norterex, leaving no place for a second
                        // level.
                        if (subsection != null) {
                            LOG.warn("Can't convert subsection '" + section + "." + subsection + "' from " + globalConfig.getFile());
                            return;
                        }

                        String defaultValue = null;

                        // The default is matched by entry name alone, whatever the section.
                        // Example: submodule.update=true equals its default and is skipped, while
                        // submodule.update=false becomes norterex.submodule.update=false in both
                        // the local and layer configs.
                        if (ConfigKey.NORTEREX_SUBMODULE_FETCH_ALWAYS.name.equalsIgnoreCase(name)) {
                            defaultValue = "false";
                        } else if (ConfigKey.NORTEREX_SUBMODULE_UPDATE.name.equalsIgnoreCase(name)) {
                            defaultValue = "true";
                        } else if (ConfigKey.NORTEREX_SUBMODULE_INITIALIZE_NEW.name.equalsIgnoreCase(name)) {
                            defaultValue = "true";
                        }

                        if (Objects.equals(value, defaultValue)) {
                            return;
                        }

                        if (value != null) {
                            localConfig.setValue("norterex", section, name, value);
                            layerConfig.setValue("norterex", section, name, value);
                        } else {
                            localConfig.unsetValue("norterex", section, name);
                            layerConfig.unsetValue("norterex", section, name);
                        }
                    });
                }

                // Avoid this conversion in the future.
                globalConfig.setBoolean("meta", null, "converted", true);

                // Only save after conversion occurred.
                localConfig.save();
                // Saving happens only inside this branch, so a setup that is already converted
                // loads without writing any file.
                globalConfig.save();
            }

        } catch (ConfigException ex) {
            // A ConfigException during migration or saving also falls back to the defaults-only
            // instance.
            LOG.error(ex.getMessage());
            return new LayeredConfig(null, null, defaultsConfig);
        }
        // The argument order puts the layer config into the globalConfig field and the defaults
        // config into effectiveConfig, which is what getLayer relies on.
        return new LayeredConfig(localConfig, layerConfig, defaultsConfig);
    }

    private static void putValue(@NotNull ConfigFile config, @NotNull String section, @Nullable String subsection, @NotNull String name, @Nullable String value) {
        // A null value unsets the entry but keeps its section present through addIfAbsent.
        if (value != null) {
            config.setValue(section, subsection, name, value);
        } else {
            config.unsetValue(section, subsection, name);
            addIfAbsent(config, section, subsection);
        }
    }

    private static void putBoolean(@NotNull ConfigFile config, @NotNull String section, @Nullable String subsection, @NotNull String name, @Nullable Boolean value) {
        if (value != null) {
            config.setBoolean(section, subsection, name, value);
        } else {
            config.unsetValue(section, subsection, name);
            addIfAbsent(config, section, subsection);
        }
    }

    private static void putList(@NotNull ConfigFile config, @NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull List<String> value) {
        // Only a non-empty list is written; an empty one unsets the entry, just as a null value
        // does in putValue.
        if (value.size() >= 1) {
            config.setList(section, subsection, name, value);
        } else {
            config.unsetValue(section, subsection, name);
            addIfAbsent(config, section, subsection);
        }
    }

    private static void addIfAbsent(@NotNull ConfigFile config, @NotNull String section, @Nullable String subsection) {
        // Keeps the section present after its entry was removed.
        if (!config.hasSubsection(section, subsection)) {
            config.addEntry(section, subsection);
        }
    }

    @Nullable
    private static RebaseMode readRebaseMode(CommentCharValue config) {
        String pullMode = config.getValue("pull", null, "rebase");

        if (pullMode == null)
            return null;

        // true, preserve and merges mean REBASE, and any other present value such as false means
        // NONE; absence returns null so callers can fall through to the next setting.
        if (Objects.equals("true", pullMode) || Objects.equals("preserve", pullMode) || Objects.equals("merges", pullMode))
            return RebaseMode.REBASE;
        return RebaseMode.NONE;
    }
}
