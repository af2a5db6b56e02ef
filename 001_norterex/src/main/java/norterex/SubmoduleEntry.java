package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A submodule as {@code .gitmodules} declares it, with the URL the repository's config gives it once initialized. */
public final class SubmoduleEntry {

    /**
     * The submodule's name from .gitmodules, which can differ from its path.
     */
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
    @Nullable
    private final String update;
    private final boolean active;
    private final boolean recursive;
    /**
     * Boxed, so that null can mean "not looked at".
     */
    @Nullable
    private final Boolean moved;

    public SubmoduleEntry(@NotNull String name, @NotNull UrlBuilder path, @Nullable String url, @Nullable String configuredUrl) {
        // The entry counts as active once a configured URL exists, that is, once it is
        // initialized. It is recursive by default, and its state, update and moved stay null until
        // withState or withSettings fill them.
        this(name, path, url, configuredUrl, null, null, configuredUrl != null, true, null);
    }

    private SubmoduleEntry(@NotNull String name, @NotNull UrlBuilder path, @Nullable String url, @Nullable String configuredUrl, @Nullable SubmoduleState state,
                           @Nullable String update, boolean active, boolean recursive, @Nullable Boolean moved) {
        this.name = name;
        this.path = path;
        this.url = url;
        this.configuredUrl = configuredUrl;
        this.state = state;
        this.update = update;
        this.active = active;
        this.recursive = recursive;
        this.moved = moved;
    }

    /** The entry with what a scan of the submodule's working tree found. */
    @NotNull
    public SubmoduleEntry withState(@Nullable SubmoduleState state) {
        // Entries are immutable: this returns a copy with every other field kept.
        return new SubmoduleEntry(name, path, url, configuredUrl, state, update, active, recursive, moved);
    }

    /** The entry with how the configs set it up (see {@link LayeredConfigReader}), and whether its HEAD moved away from the recorded commit. */
    @NotNull
    public SubmoduleEntry withSettings(@Nullable String update, boolean active, boolean recursive, @Nullable Boolean moved) {
        // This replaces all four settings at once and keeps the scanned state.
        return new SubmoduleEntry(name, path, url, configuredUrl, state, update, active, recursive, moved);
    }

    /** {@code submodule.<name>.update} (checkout, rebase, merge, none, !command); null if unset. */
    @Nullable
    public String getUpdate() {
        return update;
    }

    /** Whether git treats the submodule as active: {@code submodule.<name>.active}, else whether it is initialized. */
    public boolean isActive() {
        return active;
    }

    /** Whether the submodule's own submodules are taken along ({@code submodule.<name>.fetchRecurseSubmodules} not false). */
    public boolean isRecursive() {
        return recursive;
    }

    /** Whether the submodule is in use apart from its parent: its HEAD moved away from the commit the parent records; null if not looked at. */
    @Nullable
    public Boolean getActive() {
        // This returns the moved flag, which is distinct from the active flag that isActive
        // reports.
        return moved;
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
        // Name and path only; URLs and state are left out.
        return name + " (" + path + ")";
    }
}
