package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileStateUpdater extends FileStateComponent {

    private final FileStateModel model;
    private final ObjectCache pending;
    private final TaskExecutor executor;
    @Nullable
    private FileStateTask currentTask;
    private final FileStateStore stateCache;
    private final Consumer onResult;

    public static FileStateUpdater create(@NotNull FileStateModel model, @NotNull FileStateSource source, @Nullable FileStateFilter filter, @NotNull FileStateHost host, @NotNull TaskExecutor executor, @NotNull FileStateStore stateCache, @NotNull TaskScheduler scheduler) {
        return new FileStateUpdater(host, model, source, filter, executor, stateCache, scheduler);
    }

    private FileStateUpdater(@NotNull FileStateHost host, @NotNull FileStateModel model, @NotNull FileStateSource source, @Nullable FileStateFilter filter, @NotNull TaskExecutor executor, @NotNull FileStateStore stateCache, @NotNull TaskScheduler scheduler) {
        super(host, source, filter, FileStateDefaults.create(), scheduler);
        pending = new ObjectCache();
        this.model = model;
        this.executor = executor;
        this.stateCache = stateCache;
        this.onResult = (Consumer<FileState>) state -> {
            setState(state);
            stateCache.store(state.getLocation(), state);
        };
    }

    @Override
    public boolean accepts(@Nullable FileState state) {
        return true;
    }

    public void update(@Nullable FileNode fileNode) {
        if (fileNode == null) {
            setState(null);
            this.currentTask = null;
            return;
        }

        FileStateData data = FileStateData.of(fileNode);

        FileStateProvider consumer = null;
        Map libState = null;
        Set emajliState = null;
        if (data != null) {
            consumer = data.getProvider();
            libState = data.getStateMap();
            emajliState = data.getStateSet();
        }

        if (consumer == null || libState == null || emajliState == null) {
            stateCache.store(fileNode, null);
            setState(null);
            currentTask = null;
            return;
        }

        FileState gitFileState = stateCache.find(fileNode);
        currentTask = FileStateTask.start(
                fileNode,
                this,
                executor,
                model.getOptions(),
                pending,
                currentTask,
                gitFileState,
                onResult,
                consumer, Collections.emptySet(), libState, emajliState,
                false
        );
    }

}
