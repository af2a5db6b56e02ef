package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The hosting accounts (Repository menu "Hosting Providers..."): adds an account of a provider type once its server
 * answered, edits and removes accounts. The account that hosts the window's repository is selected.
 */
final class HostingProvidersDialog extends DialogHandle {

    @NotNull
    private final AppContext context;
    @NotNull
    private final HostingProviders providers;
    @NotNull
    private final DialogResultHandler handler;
    @Nullable
    private final Path repository;
    /** The types offered for new accounts (registered once the context has its accounts). */
    @NotNull
    private final List<HostingProviderType> types;
    /**
     * Empty until the first refresh. Its indices match the list's rows, so refresh replaces both
     * together.
     */
    private List<ConfigurableSite> accounts = List.of();
    private org.eclipse.swt.widgets.List list;
    private Combo typeCombo;

    @SuppressWarnings("unchecked")
    HostingProvidersDialog(@NotNull AppContext context, @Nullable Path repository) {
        super(0, "sgHostingProviders", context.getDialogHandler());
        this.context = context;
        this.providers = context.getHostingProviders();
        // The combo's entries are in this order, so a combo index selects a type from this list.
        this.types = HostingProviders.getPublicProviders();
        this.handler = context.getDialogHandler();
        this.repository = repository;
        setTitle("Hosting Providers");
    }

    @NotNull
    static ChangeAction createAction(@NotNull AppContext context, @NotNull Path repository) {
        return new ChangeAction("Hosting Providers...") {
            @Override
            protected void perform() {
                new HostingProvidersDialog(context, repository).open();
            }
        };
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        final Composite content = Layouts.createComposite(shell);
        final Composite form = Layouts.createComposite(content);
        form.setLayout(new GridLayout(4, false));
        list = new org.eclipse.swt.widgets.List(form, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        final GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
        listData.heightHint = 150;
        listData.widthHint = 400;
        list.setLayoutData(listData);
        typeCombo = new Combo(form, SWT.READ_ONLY);
        types.forEach(type -> typeCombo.add(type.getDisplayName(false)));
        // With no types the combo ignores this and selects nothing, and add then returns without
        // doing anything.
        typeCombo.select(0);
        addButton(form, "Add...", this::add);
        addButton(form, "Edit...", this::edit);
        addButton(form, "Remove", this::remove);
        final ButtonBarBuilder buttons = new ButtonBarBuilder(content);
        setDefaultButton(buttons.addButton(new ResultAction(this, "Close", 0), ButtonRole.AFFIRMATION));
        DialogLayout.arrange(form, buttons.build(), content);
        // The list must be filled before selectRepositoryAccount picks a row from it.
        refresh();
        selectRepositoryAccount();
    }

    private void refresh() {
        @SuppressWarnings("unchecked") final List<ConfigurableSite> sorted = providers.getProviderNames();
        accounts = sorted;
        list.removeAll();
        for (ConfigurableSite account : accounts) {
            // Each row reads "<name> — <short type name>". The account's path is the id its type
            // is found by.
            list.add(account.getName() + " \u2014 " + HostingProviders.findProviderById(account.getPath()).getDisplayName(true));
        }
    }

    /** Selects the account specific to a remote URL of the repository, else one that may host it. */
    private void selectRepositoryAccount() {
        // Without a repository, no row is selected.
        if (repository == null) {
            return;
        }
        SiteInfo found = null;
        // The reader is closed once all remotes have been read.
        try (ConfigReader reader = ConfigReader.open(repository, context.getGitExecutable().getRepoConfig())) {
            final ConfigFile config = reader.getConfigFile();
            for (String remote : config.getSubsections("remote")) {
                final String url = config.getValue("remote", remote, "url");
                // Remotes without a URL are skipped.
                final MatchResult match = url != null ? providers.matchAccounts(ApiUrl.parse(url), handler) : null;
                for (Object each : match != null ? match.sites : List.of()) {
                    final SiteMatch site = (SiteMatch) each;
                    // The first match is kept unless a later one is specific to the URL. Among
                    // URL-specific matches, the last one wins.
                    if (found == null || site.urlSpecific) {
                        found = site.site;
                    }
                }
            }
        }
        // Accounts are compared by UUID because the match may be a different object than the
        // listed account. A match that isn't configurable selects nothing.
        for (int i = 0; found instanceof ConfigurableSite site && i < accounts.size(); i++) {
            if (accounts.get(i).getUuid().equals(site.getUuid())) {
                list.select(i);
            }
        }
    }

    private void add() {
        if (typeCombo.getSelectionIndex() < 0) {
            return;
        }
        final HostingProviderType type = types.get(typeCombo.getSelectionIndex());
        // Unlocked before the page is made, since the page gets the same user context.
        providers.getUserContext().unlock(PasswordPrompter.create(handler));
        final AddHostingProviderPage page = new AddHostingProviderPage(providers.getConfiguredProviders(), type, providers.getUserContext(),
                                                                       context.getExecutor(), handler);
        if (page.open()) {
            // The account is stored only when the page was confirmed.
            providers.saveProvider(page.getProvider());
            refresh();
        }
    }

    private void edit() {
        final int index = list.getSelectionIndex();
        if (index < 0) {
            return;
        }
        final ConfigurableSite account = accounts.get(index);
        try {
            final EditableSite settings = providers.resolveSession(account, true, handler);
            // The edited account is left out so that validation doesn't compare it with itself.
            final List<ConfigurableSite> others = new ArrayList<>(accounts);
            others.remove(account);
            if (new EditPage(HostingProviders.findProviderById(account.getPath()), settings, others).open()) {
                providers.updateProvider(account, settings);
                refresh();
            }
        } catch (GitProcessException e) {
            ErrorReporter.report(e, true, handler);
        }
    }

    private void remove() {
        final int index = list.getSelectionIndex();
        if (index >= 0) {
            // The account is removed from a copy, and the remaining accounts replace the stored
            // ones.
            final List<ConfigurableSite> kept = new ArrayList<>(accounts);
            kept.remove(index);
            providers.setProviders(kept);
            refresh();
        }
    }

    private static void addButton(@NotNull Composite parent, @NotNull String label, @NotNull Runnable action) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        button.addListener(SWT.Selection, event -> action.run());
    }

    /** Changes an account's settings with its type's settings page. */
    private final class EditPage extends WizardPage {

        @NotNull
        private final HostingProviderType type;
        @NotNull
        private final EditableSite settings;
        @NotNull
        private final List<ConfigurableSite> others;
        @NotNull
        private final SettingsPage page;

        EditPage(@NotNull HostingProviderType type, @NotNull EditableSite settings, @NotNull List<ConfigurableSite> others) {
            super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, "sgHostingProviderEdit", "Edit " + settings.getName(),
                  "Change the options of the " + type.getDisplayName(true) + " account.", handler);
            this.type = type;
            this.settings = settings;
            this.others = others;
            // The settings page gets the other accounts, not the edited one.
            this.page = type.createSettingsPage(null, others, context.getExecutor(), handler);
            setNextLabel("Save");
        }

        @NotNull
        @Override
        protected Control createControl(@NotNull Composite parent) {
            final Control control = page.createPanel(wizardContext, getEditorRegistry(), parent);
            // Loaded after the panel exists, since the fields are made only by createPanel.
            page.loadSettings(settings);
            return control;
        }

        @Override
        protected void onNext() {
            try {
                // A missing field or a failed validation throws here, so no connectivity check
                // starts and the page stays open.
                page.populate(settings);
                ProviderFormValidator.validate(others, type, settings);
                // The page closes only from the check's callback, not when the check is merely
                // started.
                TaskRunner.run(new ConnectivityCheckTask(type, settings, checked -> finish(), handler), context.getExecutor(), "Checking connectivity",
                               false, true, handler);
            } catch (ValidationException e) {
                ErrorReporter.report(e, true, handler);
            }
        }
    }
}
