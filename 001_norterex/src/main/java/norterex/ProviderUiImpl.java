package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a GitHub account adds where a repository of it is cloned: for a fork, whether the repository it was forked from is
 * added as remote "upstream" (the account's setting).
 */
final class ProviderUiImpl implements HostingProviderUi {

    @NotNull
    private final ProviderConnection connection;
    @NotNull
    private final ParentUrlResolver resolver;

    ProviderUiImpl(@NotNull ProviderConnection connection, @NotNull ParentUrlResolver resolver) {
        this.connection = connection;
        this.resolver = resolver;
    }

    /** Whether the repository at the URL is a fork. */
    @Override
    public boolean matches(@NotNull ApiUrl url, @NotNull DialogResultHandler uiContext) {
        try {
            // A repository with a parent URL is a fork.
            return resolver.getParentUrl(url, uiContext) != null;
        } catch (java.io.IOException | GitException e) {
            // A failed lookup counts as no fork.
            return false;
        }
    }

    @Override
    @NotNull
    public Composite createPanel(@NotNull Composite parent, @NotNull LayoutPanel sink) {
        final Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new org.eclipse.swt.layout.FillLayout());
        final CheckBox upstream = new CheckBox("Add the repository it was forked from as remote 'upstream'", panel);
        // Starts from the account's setting and writes each change straight back to the
        // connection.
        upstream.setSelected(connection.isCreateUpstreamRemote());
        upstream.addChangeListener(() -> connection.setCreateUpstreamRemote(upstream.isSelected()));
        return panel;
    }

    @Override
    @Nullable
    public ProviderOptions getProviderOptions() {
        // No options of its own; the choice is stored on the connection.
        return null;
    }
}
