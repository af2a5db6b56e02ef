package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A task on a Bitbucket Server repository: runs on the repository's target with the window's context. */
abstract class StashTaskBase {

    @NotNull
    final AppContext context;

    StashTaskBase(@NotNull AppContext context) {
        this.context = context;
    }

    /**
     * The Bitbucket Server repository of the first remote (origin first) that is on the server of a Bitbucket Server account, with
     * the account; null if none is.
     */
    @Nullable
    static StashServer detect(@NotNull RepoSource source, @NotNull AppContext context) {
        final HostingProviders providers = context.getHostingProviders();
        final RemoteEntry origin = source.getLocation().findOrigin();
        // Remotes are tried in listing order, each against every configured provider. The first
        // pair that matches is returned, and the binding records whether that remote is origin.
        for (RemoteEntry remote : source.getLocation().getRemotes()) {
            for (ConfigurableSite site : providers.getConfiguredProviders()) {
                // Only StashSettingsStore sites are tried, and only for remotes that have a URL.
                final RepoId repoId = remote.getUrl() != null && site instanceof StashSettingsStore ? StashConfigFactory.find(remote.getUrl(), List.of(site), false)
                                      : null;
                // Loading the account may ask for the password through the window's dialog
                // handler.
                final StashState account = repoId != null ? (StashState) site.tryLoad(providers.getUserContext(), PasswordPrompter.of(context.getDialogHandler()))
                                           : null;
                // An account without a name or a password is skipped, and the search goes on.
                if (account != null && account.getAccount() != null && account.getPrimaryListeners().getPassword() != null) {
                    final StashSession session = new StashSession(new StashConfig(Check.notNull(account.getServer()), account.isUseSshUrl(),
                                                                                  providers), account.getAccount(),
                                                                  account.getPrimaryListeners().getPassword(),
                                                                  new Transport(context.getProxySettings(), new ConnectionConfig(
                                                                          context.getPasswordStore().getTrustedStore(), context.getDialogHandler(),
                                                                          providers)), providers, context.getDialogHandler());
                    return new StashServer(new RemoteRepoBinding(source.getRepository().getPath(), repoId, account, remote.getName(), remote == origin),
                                           repoId, session);
                }
            }
        }
        return null;
    }

    /** A change on a hosting server, run as a command of the window. */
    @FunctionalInterface
    interface Change {
        void run(@NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel)
                throws GitException;
    }

    /** Runs the change in the background on the repository (the window's command queue); the window then shows the repository anew. */
    static void submit(@NotNull SettingsStore window, @NotNull RepoSource source, @NotNull Change change) {
        window.getCommandQueue().submit(new RepositoryCommand(source.getRepository()) {
            @Override
            @Nullable
            protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                            @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
                // No trailer action follows the change.
                change.run(trailer, console, output, mode, cancel);
                return null;
            }
        }, new CommandDescription(window.getTitle()));
    }

    /** Runs the task on the repository's Bitbucket Server as a command of the window (which refreshes the whole repository after it). */
    final void submit(@NotNull SettingsStore window, @NotNull RepoSource source, @NotNull RepoTarget server) {
        // The refresh callback does nothing. The window shows the whole repository anew after the
        // command.
        submit(window, source, (trailer, console, output, mode, cancel) -> executeOn(source.getRepository(), server, trailer, console, output, key -> {
        }, mode, cancel, window.getDialogHandler()));
    }

    protected abstract void executeOn(@NotNull ReviewRef key, @NotNull RepoTarget stashRepo, @NotNull TrailerContext refEntries, @NotNull Console settingsStore,
                                      @NotNull Output cacheOptions, @NotNull RefreshContext context, @NotNull Mode tree, @NotNull CancelToken dialog,
                                      @NotNull DialogResultHandler apiService) throws GitException;
}
