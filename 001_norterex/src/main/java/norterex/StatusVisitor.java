package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives the files of a status scan: tracked files as updates of their index and working tree state, untracked ones as plain states. */
public abstract class StatusVisitor implements ScanListener {

    @NotNull
    private final CancelToken cancelToken;

    protected StatusVisitor(@NotNull CancelToken cancelToken) {
        this.cancelToken = cancelToken;
    }

    public abstract void visitUpdate(@NotNull FileStatusUpdate update);

    public abstract void visitStatus(@NotNull FileStatusUpdate status);

    @Override
    public void onFile(@NotNull FileEvent event) {
        // Tracked files go to visitUpdate, untracked ones to visitStatus.
        final FileStatusUpdate update = new FileStatusUpdate(ModelUtils.requirePath(event.getId()), event.getFileState());
        if (event.isTracked()) {
            visitUpdate(update);
        } else {
            visitStatus(update);
        }
    }

    /**
     * Directory entries and submodules are ignored here.
     */
    @Override
    public void onEntry(@NotNull IndexEntry entry, @NotNull ScanMode mode) {
    }

    @Override
    public void onSubmodule(@NotNull SubmoduleEvent event) {
    }

    @Override
    public boolean isCancelled() {
        return cancelToken.isCancelled();
    }
}
