package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A remote of the repository's config ([remote "name"]). */
public final class RemoteEntry {

    @NotNull
    private final String name;
    @Nullable
    private final ApiUrl url;
    @NotNull
    private final List<RefSpec> fetchSpecs;
    @NotNull
    private final List<RefSpec> pushSpecs;

    public RemoteEntry(@NotNull String name, @Nullable ApiUrl url, @Nullable ApiUrl pushUrl, @NotNull List<RefSpec> fetchSpecs,
                       @NotNull List<RefSpec> pushSpecs, boolean mirror, @Nullable String norterexId) {
        this.name = name;
        this.url = url;
        // Copied with List.copyOf: later changes to the caller's lists don't show here, and null
        // elements are rejected.
        this.fetchSpecs = List.copyOf(fetchSpecs);
        this.pushSpecs = List.copyOf(pushSpecs);
    }

    @NotNull
    public String getName() {
        return name;
    }

    /** The fetch URL, or null for a remote without one. */
    @Nullable
    public ApiUrl getUrl() {
        return url;
    }

    /** remote.name.fetch: maps the remote's refs to the remote-tracking refs. */
    @NotNull
    public List<RefSpec> getFetchSpecs() {
        return fetchSpecs;
    }

    /** remote.name.push: maps local refs to the remote's refs. */
    @NotNull
    public List<RefSpec> getPushSpecs() {
        return pushSpecs;
    }

    /** Whether this is the default remote, "origin", which commands reach first. */
    public boolean isPreferred() {
        // Decided by name only: a remote named "origin" is preferred whatever its URL, and
        // "Origin" is not.
        return name.equals("origin");
    }

    @Override
    public String toString() {
        return name;
    }
}
