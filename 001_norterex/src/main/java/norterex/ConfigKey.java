/*
 * Declares a fixed set of configuration keys and reads them from a CommentCharValue. Each key
 * names a section, an optional subsection, an entry name and a default. getString falls back to
 * the string default when no config is given or the entry is absent. getBoolean delegates to
 * LayeredConfig.readOrDefault with the boolean default, and getList returns every value stored for
 * the key.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Collects various configuration settings in one place.
 */
public final class ConfigKey {

    /**
     * Only keys built with a string default return a non-null string when the entry is missing;
     * keys built with a boolean default or none at all get defaultString null and defaultBoolean
     * false.
     */
    public static final ConfigKey CORE_COMMENT_CHAR = new ConfigKey("core", "commentChar", "#");

    public static final ConfigKey COMMIT_GPG_SIGN = new ConfigKey("commit", "gpgSign");
    public static final ConfigKey COMMIT_TEMPLATE = new ConfigKey("commit", "template");

    public static final ConfigKey GPG_PROGRAM = new ConfigKey("gpg", "program");

    public static final ConfigKey GUI_ENCODING = new ConfigKey("gui", "encoding");
    public static final ConfigKey GUI_PRUNE_DURING_FETCH = new ConfigKey("gui", "pruneduringfetch", true);

    public static final ConfigKey USER_NAME = new ConfigKey("user", "name");
    public static final ConfigKey USER_EMAIL = new ConfigKey("user", "email");

    public static final ConfigKey USER_SIGNING_KEY = new ConfigKey("user", "signingKey");

    public static final ConfigKey PULL_REBASE = new ConfigKey("pull", "rebase");
    public static final ConfigKey PUSH_RECURSE_SUBMODULES = new ConfigKey("push", "recurseSubmodules", "check");

    /**
     * Three-part keys put the middle word in the subsection, so this entry is looked up as
     * norterex.fetch.tags with false as its default.
     */
    public static final ConfigKey NORTEREX_FETCH_TAGS = new ConfigKey("norterex", "fetch", "tags", false);

    public static final ConfigKey NORTEREX_SUBMODULE_INITIALIZE_NEW = new ConfigKey("norterex", "submodule", "initializenew", true);
    public static final ConfigKey NORTEREX_SUBMODULE_UPDATE = new ConfigKey("norterex", "submodule", "update", true);
    public static final ConfigKey NORTEREX_SUBMODULE_FETCH_ALWAYS = new ConfigKey("norterex", "submodule", "fetchalways", false);

    public static final ConfigKey NORTEREX_GUI_PREFIX_ADD_BRANCH = new ConfigKey("norterex", "gui", "prefixAddBranch", "");
    public static final ConfigKey NORTEREX_GUI_PREFIX_ADD_TEMP_BRANCH = new ConfigKey("norterex", "gui", "prefixAddTempBranch", "");
    public static final ConfigKey NORTEREX_GUI_PREFIX_START_FEATURE = new ConfigKey("norterex", "gui", "prefixStartFeature", "");
    public static final ConfigKey NORTEREX_GUI_SIGN_OFF = new ConfigKey("norterex", "gui", "signOff", false);

    public static final ConfigKey CREDENTIAL_HELPER = new ConfigKey("credential", "helper", "");
    public static final ConfigKey CREDENTIAL_USE_HTTP_PATH = new ConfigKey("credential", "useHttpPath", false);

    public final String section;
    public final String subsection;
    public final String name;
    public final boolean defaultBoolean;
    public final String defaultString;

    private ConfigKey(String section, String name) {
        this(section, name, false);
    }

    private ConfigKey(String section, String name, boolean defaultValue) {
        this(section, null, name, defaultValue);
    }

    private ConfigKey(String section, String name, String defaultValue) {
        this(section, null, name, defaultValue);
    }

    private ConfigKey(String section, @Nullable String subsection, String name, boolean defaultValue) {
        this.section = section;
        this.subsection = subsection;
        this.name = name;
        this.defaultBoolean = defaultValue;
        this.defaultString = null;
    }

    private ConfigKey(String section, @Nullable String subsection, String name, String defaultValue) {
        // Only this constructor checks the name, so keys built through the boolean-default
        // constructor skip the dot check.
        Check.isTrue(!name.contains("."));

        this.section = section;
        this.subsection = subsection;
        this.name = name;
        this.defaultString = defaultValue;
        this.defaultBoolean = false;
    }

    @Nullable
    public String getString(@Nullable CommentCharValue config) {
        String value = config != null ? config.getValue(section, subsection, name) : null;
        // A present entry, even an empty one, wins over the default; for a key like USER_NAME,
        // which has no string default, the result is null when the entry is unset.
        return value != null? value : defaultString;
    }

    @NotNull
    public String getStringNonNull(@Nullable CommentCharValue config) {
        // The result goes through Check.notNull, so for keys whose defaultString is null, such as
        // USER_EMAIL, an unset entry reaches that check with null.
        return Check.notNull(getString(config));
    }

    public boolean getBoolean(@NotNull CommentCharValue config) {
        // An absent entry, or one that cannot be parsed as a boolean, yields defaultBoolean, which
        // is a primitive here, so the value passed to Check.notNull is not null.
        return Check.notNull(LayeredConfig.readOrDefault(section, subsection, name, defaultBoolean, config));
    }

    @NotNull
    public List<String> getList(@Nullable CommentCharValue config) {
        // A null config gives an empty immutable list; otherwise the array of all values is
        // wrapped in a fixed-size list that rejects add and remove.
        return config == null ? List.of() : Arrays.asList(config.getValues(section, subsection, name, ConfigSource2.legacy));
    }
}
