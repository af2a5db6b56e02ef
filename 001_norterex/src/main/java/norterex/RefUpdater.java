package norterex;

import org.jetbrains.annotations.NotNull;

/** Brings a repository's view of a remote's refs up to date, with or without a fetch. */
public final class RefUpdater {

    private RefUpdater() {
    }

    /** Takes the remote's refs as the repository has them, without fetching. */
    public static void updateRefs(@NotNull RemoteEntry remote, @NotNull TrailerContext context, @NotNull ProcessOutputListener listener) {
        // The listener is told why no fetch runs before the refs are re-read.
        listener.onInfo("Not fetching from " + remote.getName() + ": the registered commit is present.");
        readRefs(remote, context);
    }

    /** Re-reads the repository after its refs of the remote may have changed. */
    public static void readRefs(@NotNull RemoteEntry remote, @NotNull TrailerContext context) {
        // This refreshes the whole repository handle, so every ref is re-read, not only this
        // remote's.
        context.getRepoHandle().refresh();
    }
}
