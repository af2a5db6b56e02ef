package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs an origin search of an {@link OriginUpdater}; when it ends, the updater takes new requests again. */
final class UpdateTask implements Task {

    @NotNull
    private final OriginUpdater owner;
    @NotNull
    private final ModificationsPopulator task;

    UpdateTask(@NotNull OriginUpdater owner, @NotNull ModificationsPopulator task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public String getName() {
        return task.getName();
    }

    @Override
    public void execute(@NotNull CancelToken monitor) throws MissingCredentialException {
        try {
            task.execute(monitor);
        } finally {
            // Done in finally, so a failure or cancel also clears the request and the owner takes
            // new ones; lastRequested is written while holding the owner's monitor.
            synchronized (owner) {
                owner.lastRequested = null;
            }
        }
    }
}
