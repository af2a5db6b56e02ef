/*
 * Wraps the listener a caller passes to LfsCommand.listLocks. Info, error, finish and
 * executed-command events pass straight to the wrapped listener, while standard output lines take
 * a separate route.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DelegatingListener implements ProcessOutputListener {

    final ProcessOutputListener delegate;
    final LfsCommand lfs;

    DelegatingListener(LfsCommand lfs, ProcessOutputListener delegate) {
        this.lfs = lfs;
        this.delegate = delegate;
    }

    @Override
    public void onInfo(@NotNull String line) {
        delegate.onInfo(line);
    }

    // standard output lines go to the shared listener instead of the delegate
    @Override
    public void onOutput(@NotNull String line) {
        // These lines reach the shared default listener through its error callback, so the wrapped
        // listener receives none of them.
        ProcessOutputListener.DEFAULT.onError(line);
    }

    @Override
    public void onError(@NotNull String line) {
        delegate.onError(line);
    }

    @Override
    public void onFinished() {
        delegate.onFinished();
    }

    @Override
    public void showExecutedCommand(@Nullable Path workDir, @NotNull List command) {
        delegate.showExecutedCommand(workDir, command);
    }
}
