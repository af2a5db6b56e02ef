package norterex;

import java.util.ArrayList;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How the entries and nodes of a model's log are brought into the model: re-rooted, and some nodes dropped. */
public final class NodeCallbacks {

    @NotNull
    private final BiFunction<ModelEntry, UrlBuilder, ModelEntry> rootMapper;
    @NotNull
    private final Predicate<ModelNode> dropped;

    public NodeCallbacks(@NotNull BiFunction<ModelEntry, UrlBuilder, ModelEntry> rootMapper, @NotNull Predicate<ModelNode> dropped) {
        this.rootMapper = rootMapper;
        this.dropped = dropped;
    }

    @NotNull
    ModelEntry mapEntry(@NotNull ModelEntry entry, @NotNull UrlBuilder root) {
        return rootMapper.apply(entry, root);
    }

    /**
     * Brings the log's entries to the root, drops the nodes to drop (and untracked entries if the settings leave them out),
     * and notes the ids of the directories whose entries the request covered.
     */
    public void updateNodes(@NotNull UrlBuilder root, @NotNull LogModel log, @NotNull StatusOptions settings, @NotNull RepoModel model,
                            @NotNull StatusScanner scanner, @Nullable LogStore store, @Nullable Set modifiedNodeIds, @NotNull ScanRequest request) {
        // Iterates over a copy, since nodes are removed from the log during the loop.
        for (ModelNode node : new ArrayList<>(log.getNodes())) {
            if (dropped.test(node)) {
                log.removeNode(node);
            }
        }
        for (ModelEntry entry : new ArrayList<>(log.getEntries())) {
            // With untrackedMissing set, untracked entries are removed. They are neither re-rooted
            // nor noted.
            if (!entry.isTracked() && settings.has(StatusFlag.untrackedMissing)) {
                log.removeEntry(entry);
                continue;
            }
            // The directory below is taken from the entry as read, before it is re-rooted.
            log.replaceEntry(entry, mapEntry(entry, root));
            final UrlBuilder dir = entry.getPath().getParent();
            // Only entries inside the request note their parent directory. An entry without a
            // parent notes nothing.
            if (modifiedNodeIds != null && dir != null && request.covers(entry.getPath())) {
                modifiedNodeIds.add(ModelUtils.idOf(dir));
            }
        }
    }
}
