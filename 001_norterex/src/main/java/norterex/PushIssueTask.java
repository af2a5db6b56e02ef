package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A push that resolves the Jira issues its commits name: pushes each repository's checked out branch (see {@link IssueResolveFlow}). */
final class PushIssueTask {

    @NotNull
    private final JiraPushPlugin plugin;
    @NotNull
    private final Set repositories;
    @NotNull
    private final SettingsStore context;

    PushIssueTask(@NotNull JiraPushPlugin plugin, @NotNull Set repositories, @NotNull SettingsStore context) {
        this.plugin = plugin;
        this.repositories = repositories;
        this.context = context;
    }

    void start() {
        // Each repository asks only for HEAD, so each pushes its checked out branch.
        final Map<Object, CacheRequest> heads = new HashMap<>();
        for (Object repository : repositories) {
            heads.put(repository, new CacheRequest(List.of(RefName.HEAD), null));
        }
        // The flow and its dialogs share the plugin's store.
        new IssueResolveFlow(context, plugin.store, new IssueResolveUi(context, plugin.store)).run(heads, true);
    }
}
