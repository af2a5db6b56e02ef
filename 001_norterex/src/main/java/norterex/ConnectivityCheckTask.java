package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Checks in the background that an account's server answers to its settings; then hands the settings on, on the UI thread. */
final class ConnectivityCheckTask implements TaskRunner.Job {

    @NotNull
    private final HostingProviderType providerType;
    @NotNull
    private final EditableSite settings;
    @NotNull
    private final Consumer<EditableSite> onChecked;
    @NotNull
    private final DialogResultHandler handler;

    ConnectivityCheckTask(@NotNull HostingProviderType providerType, @NotNull EditableSite settings, @NotNull Consumer onChecked,
                          @NotNull DialogResultHandler handler) {
        this.providerType = providerType;
        this.settings = settings;
        this.onChecked = onChecked;
        this.handler = handler;
    }

    @NotNull
    @Override
    public TrailerAction run(@NotNull Mode mode, @NotNull CancelToken cancelToken) throws Exception {
        // If loading throws, the exception leaves run and onChecked is never called.
        providerType.loadRepositories(settings, ErrorReporter.DEFAULT, handler);
        // The settings are handed on by the returned action, not from the background thread.
        return dialogs -> onChecked.accept(settings);
    }
}
