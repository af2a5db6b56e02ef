package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The blame graphs a window computed, by what each was computed for, and the colours of its headers. */
public final class CommitBlameCache {

    private final Map<Anchor, ConfigCacheEntry> graphs = new HashMap<>();
    private final Map<FileLocation, String> repoNames = new HashMap<>();
    private final Map<FileLocation, CommitOrder> logGraphs = new HashMap<>();

    /** The graph computed for the anchor (the entry's value), or null. */
    @Nullable
    public synchronized ConfigCacheEntry get(@NotNull Anchor anchor) {
        return graphs.get(anchor);
    }

    /** Keeps the graph under what it was computed for. */
    public synchronized void putBlameGraph(@NotNull CommitBlameGraph graph, @Nullable Object blameGraph) {
        // A later graph for the same anchor replaces the earlier one.
        graphs.put(graph.getRootPosition().getAnchor(), new ConfigCacheEntry(blameGraph, graph));
    }

    /** Keeps the repository's name (e.g. for titles). */
    public synchronized void putRepoName(@NotNull FileLocation repository, @NotNull String name) {
        repoNames.put(repository, name);
    }

    /** Keeps the order of the history of the file last blamed in the repository. */
    public synchronized void putLogGraph(@NotNull FileLocation repository, @NotNull CommitOrder order) {
        // One order per repository: the order of a later blamed file replaces the earlier one.
        logGraphs.put(repository, order);
    }

    /** The background of the header's author part; the same for all repositories. */
    @NotNull
    public Color getColors(@Nullable FileLocation repository) {
        // Display.getCurrent() is null off the UI thread, so this must be called on the UI thread.
        return Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    }
}
