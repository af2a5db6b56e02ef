package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The submodules of a repository, read from {@code .gitmodules} and the repository's config. */
public final class GitModulesFile {

    /** Where {@code .gitmodules} lies in the working tree. */
    public static final UrlBuilder PATH = UrlBuilder.parse(".gitmodules");

    private static final String SECTION = "submodule";

    @NotNull
    private final List<SubmoduleEntry> entries;

    private GitModulesFile(@NotNull List<SubmoduleEntry> entries) {
        this.entries = entries;
    }

    /**
     * @param file the {@code .gitmodules} to read instead of the working tree's, or null
     */
    @NotNull
    public static GitModulesFile load(@NotNull GitModulesSource source, @Nullable Path file) throws ConfigException {
        // A given file replaces the working tree's .gitmodules; the store is always the source's.
        final ConfigFile modules = ConfigFile.create(null, file != null ? file : source.getFile(), source.getStore());
        modules.load();
        final List<SubmoduleEntry> entries = new ArrayList<>();
        for (String name : modules.getSubsections(SECTION)) {
            final String path = modules.getValue(SECTION, name, "path");
            // A submodule declared without a path is left out of the entries.
            if (path == null) {
                continue;
            }
            // Both URLs are kept: the one in .gitmodules and the one in the repository's config,
            // and either may be null.
            entries.add(new SubmoduleEntry(name, UrlBuilder.parse(path), modules.getValue(SECTION, name, "url"), source.getRepoConfig().getValue(SECTION, name, "url")));
        }
        return new GitModulesFile(entries);
    }

    /** Takes the submodule at the path out of the working tree's {@code .gitmodules}. */
    public static void removeSubmodule(@NotNull RepoHandle repo, @NotNull UrlBuilder path) throws GitCommandException {
        try {
            final GitModulesSource source = GitModulesSource.of(repo);
            // When no submodule is declared at the path, nothing is changed and no error is
            // raised.
            final String name = load(source, null).getSubmoduleName(path);
            if (name == null) {
                return;
            }
            // A fresh ConfigFile is opened for the edit; beginEdit has to come before the removal,
            // and save writes the change.
            final ConfigFile modules = ConfigFile.create(null, source.getFile(), source.getStore());
            modules.beginEdit();
            modules.removeEntry(SECTION, name);
            modules.save();
        } catch (ConfigException e) {
            // The config error becomes a command error that names the path.
            throw new GitCommandException("Could not remove the submodule '" + path + "' from " + PATH + ".", e.getMessage());
        }
    }

    @NotNull
    public List<SubmoduleEntry> getEntries() {
        // A read-only view, so changes through it throw UnsupportedOperationException.
        return Collections.unmodifiableList(entries);
    }

    /** The name of the submodule at the path, or null if none is declared there. */
    @Nullable
    public String getSubmoduleName(@NotNull UrlBuilder path) {
        for (SubmoduleEntry entry : entries) {
            // Paths must be equal exactly, and the first declared match wins.
            if (entry.getPath().equals(path)) {
                return entry.getName();
            }
        }
        return null;
    }
}
