package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The submodules of a repository with their settings, the repository's config taking precedence over {@code .gitmodules};
 * given a config store, each checked-out submodule is opened too, to tell whether its HEAD has moved away from the recorded commit.
 */
public final class LayeredConfigReader {

    private static final String SECTION = "submodule";

    @NotNull
    private final List<SubmoduleEntry> entries;

    private LayeredConfigReader(@NotNull List<SubmoduleEntry> entries) {
        this.entries = entries;
    }

    @NotNull
    public static LayeredConfigReader of(@NotNull ListingSource source, @Nullable ConfigStore submoduleStore) throws ConfigException {
        final RepoHandle repository = source.getRepository();
        final GitModulesSource modulesSource = GitModulesSource.of(repository);
        final ConfigFile modules = ConfigFile.create(null, modulesSource.getFile(), modulesSource.getStore());
        // Loaded before any value is read from it in layered.
        modules.load();
        final ConfigFile config = repository.getConfigFile();
        final List<SubmoduleEntry> entries = new ArrayList<>();
        for (SubmoduleEntry entry : GitModulesFile.load(modulesSource, null).getEntries()) {
            final String name = entry.getName();
            final String update = layered(config, modules, name, "update");
            // Only the repository's config sets active; .gitmodules is not consulted.
            final String active = config.getValue(SECTION, name, "active");
            final String recurse = layered(config, modules, name, "fetchRecurseSubmodules");
            // Without an explicit value, a submodule is active only if it has a configured URL;
            // unset recurse means true; with no store, whether it has moved stays null.
            entries.add(entry.withSettings(update, active != null ? isTrue(active) : entry.getConfiguredUrl() != null,
                                           recurse == null || isTrue(recurse),
                                           submoduleStore != null ? hasMoved(repository, entry.getPath(), submoduleStore) : null));
        }
        return new LayeredConfigReader(entries);
    }

    @NotNull
    public List<SubmoduleEntry> getEntries() {
        return entries;
    }

    @Nullable
    private static String layered(@NotNull ConfigFile config, @NotNull ConfigFile modules, @NotNull String name, @NotNull String key) {
        final String value = config.getValue(SECTION, name, key);
        // The repository's config wins; .gitmodules is asked only when it has no value.
        return value != null ? value : modules.getValue(SECTION, name, key);
    }

    private static boolean isTrue(@NotNull String value) {
        // Trimmed and lowercased in the root locale, so matching does not depend on the default
        // locale.
        return switch (value.trim().toLowerCase(Locale.ROOT)) {
            // Empty, false, no, off and 0 are false; every other value, even an unknown one, is
            // true.
            case "", "false", "no", "off", "0" -> false;
            default -> true;
        };
    }

    /** Null if the submodule is not checked out or its parent records no commit for it. */
    @Nullable
    private static Boolean hasMoved(@NotNull RepoHandle parent, @NotNull UrlBuilder path, @NotNull ConfigStore store) {
        final ObjectId recorded = parent.getSubmoduleCommit(path);
        final Path root = UrlBuilder.resolve(parent.getPath(), path);
        // Checked out means the submodule's config store directory exists under its path.
        if (recorded == null || !Files.exists(ConfigReader.resolve(root, store.getDirName()))) {
            return null;
        }
        final ConfigReader submodule = ConfigReader.open(root, store);
        try {
            // A missing HEAD differs from the recorded commit, so it counts as moved.
            return !Objects.equals(recorded, submodule.getHeadId());
        } finally {
            // Closed even when reading HEAD throws.
            submodule.close();
        }
    }
}
