package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The panel of a Bitbucket Server account in the Hosting Providers dialog: its server; the account's repositories are those on it. */
final class StashRepositoryUi implements HostingProviderUi {

    @NotNull
    private final StashSettingsStore settings;

    StashRepositoryUi(@NotNull StashSettingsStore settings, @NotNull ParentUrlResolver fetcher) {
        this.settings = settings;
    }

    @Override
    public boolean matches(@NotNull ApiUrl url, @NotNull DialogResultHandler handler) {
        // Only this one account's settings are matched against the URL. Other stored accounts are
        // not consulted.
        return StashConfigFactory.find(url, List.of(settings), false) != null;
    }

    @Override
    @NotNull
    public Composite createPanel(@NotNull Composite parent, @NotNull LayoutPanel panel) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());
        // When no server is set, getServer() gives null and the label reads "Server: null".
        new Label(composite, SWT.NONE).setText("Server: " + settings.getServer());
        return composite;
    }

    @Override
    @Nullable
    public ProviderOptions getProviderOptions() {
        // This provider offers no extra options, so callers always get null.
        return null;
    }
}
