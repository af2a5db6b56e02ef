package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository a hosting account offers: its name, the project or group it belongs to ("" for none), its clone URL. */
public final class RepositoryInfo {

    @NotNull
    private final String name;
    @NotNull
    private final String group;
    @NotNull
    private final ApiUrl url;

    public RepositoryInfo(@NotNull String name, @NotNull String group, @NotNull ApiUrl url) {
        this.name = name;
        this.group = group;
        this.url = url;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public ApiUrl getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // E.g. the group "tools" and the name "cli" give "tools / cli". An empty group gives just
        // the name.
        return group.isEmpty() ? name : group + " / " + name;
    }
}
