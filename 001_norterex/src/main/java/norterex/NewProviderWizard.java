package norterex;

import java.util.concurrent.ForkJoinPool;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Adds an account of a hosting provider type for a repository that needs one, and stores it. */
final class NewProviderWizard {

    @NotNull
    private final RepositoryCredentialsResolver resolver;
    @NotNull
    private final HostingProviderType providerType;
    @NotNull
    private final PasswordStoreManager passwordStore;

    NewProviderWizard(@NotNull RepositoryCredentialsResolver resolver, @NotNull HostingProviderType providerType,
                      @NotNull PasswordStoreManager passwordStore) {
        this.resolver = resolver;
        this.providerType = providerType;
        this.passwordStore = passwordStore;
    }

    /** The new account, added with the provider type's page once its server answered; null if the user cancelled. */
    @Nullable
    ConfigurableSite run() {
        // The page is built and opened on the UI thread, and this call waits for its result.
        final ConfigurableSite site = DialogRunner.onUiThread(() -> {
            // The page is given the providers already configured, and the common fork-join pool
            // for answering the server.
            final AddHostingProviderPage page = new AddHostingProviderPage(resolver.settings.getConfiguredProviders(), providerType, passwordStore,
                                                                           ForkJoinPool.commonPool(), Check.notNull(resolver.uiContext));
            return page.open() ? page.getProvider() : null;
        });
        // Saved only when the page was finished; a cancelled page stores nothing.
        if (site != null) {
            resolver.settings.saveProvider(site);
        }
        return site;
    }
}
