package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A submodule as {@code .gitmodules} declares it, with the URL the repository's config gives it once initialized. */
public final class SubmoduleEntry {

    @NotNull
    private final String name;
    @NotNull
    private final UrlBuilder path;
    @Nullable
    private final String url;
    @Nullable
    private final String configuredUrl;
    @Nullable
    private final SubmoduleState state;

    public SubmoduleEntry(@NotNull String name, @NotNull UrlBuilder path, @Nullable String url, @Nullable String configuredUrl) {
        this(name, path, url, configuredUrl, null);
    }

    private SubmoduleEntry(@NotNull String name, @NotNull UrlBuilder path, @Nullable String url, @Nullable String configuredUrl, @Nullable SubmoduleState state) {
        this.name = name;
        this.path = path;
        this.url = url;
        this.configuredUrl = configuredUrl;
        this.state = state;
    }

    /** The entry with what a scan of the submodule's working tree found. */
    @NotNull
    public SubmoduleEntry withState(@Nullable SubmoduleState state) {
        return new SubmoduleEntry(name, path, url, configuredUrl, state);
    }

    /** What the last scan of the submodule found; null if not scanned. */
    @Nullable
    public SubmoduleState getState() {
        return state;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public UrlBuilder getPath() {
        return path;
    }

    /** The URL in {@code .gitmodules}; may be relative to the repository's own remote. */
    @Nullable
    public String getUrl() {
        return url;
    }

    /** {@code submodule.<name>.url} of the repository's config, set by {@code git submodule init}; null before. */
    @Nullable
    public String getConfiguredUrl() {
        return configuredUrl;
    }

    @Override
    public String toString() {
        return name + " (" + path + ")";
    }
}
