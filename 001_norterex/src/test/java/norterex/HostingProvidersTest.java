package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.AssemblaStub;
import stubs.BeanstalkStub;
import stubs.CodebaseStub;
import stubs.GitLabStub;
import stubs.HostingServiceStub;
import stubs.UnfuddleStub;

/** The hosting accounts, against the stand-ins of the services reached through the proxy preference. */
class HostingProvidersTest {

    /**
     * The token the GitLab stub accepts, used as the accounts' token.
     */
    static final String GITLAB_TOKEN = "glpat-secret";

    @TempDir
    Path tmp;
    private final Display display = Display.getDefault();
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /** What the test does in a dialog, by dialog id; other dialogs are cancelled unopened. */
    private final Map<String, Runnable> steps = new HashMap<>();
    /**
     * Steps are kept after use, so a dialog opened again runs the same step again.
     */
    private final DialogResultHandler handler = (id, answers, ask) -> {
        asked.add(id);
        final Runnable step = steps.get(id);
        if (step == null) {
            return -1;
        }
        display.asyncExec(step);
        return ask.getAsInt();
    };

    @BeforeEach
    void useSettings() {
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, tmp.resolve("settings").toString());
        System.setProperty("hostingProvider.allowToAddDeprecated", "true");
        // Every service is reached through a proxy on this host; each test sets proxy.port to its
        // stub's proxy port.
        System.setProperty("proxy.host", "127.0.0.1");
    }

    @AfterEach
    void clearSettings() {
        // proxy.port is set by the tests themselves and cleared here with the rest.
        for (String key : List.of(AppPaths.SETTINGS_DIR_PROPERTY, "hostingProvider.allowToAddDeprecated", "proxy.host", "proxy.port")) {
            System.clearProperty(key);
        }
    }

    @Test
    void anAccountWhoseServerAnswersIsAddedAndReadAgain() throws Exception {
        final BeanstalkStub stub = beanstalk();
        try {
            addThroughDialog(stub, "secret");
            // The master password dialog comes between the list and the add page; it has no step
            // and is cancelled, yet the account is saved below.
            assertEquals(List.of("sgHostingProviders", "scSetMasterPassword", "sgHostingProviderAdd"), asked);
            // A new context reads the account back from the settings directory.
            try (AppContext context = new AppContext(handler)) {
                final List<ConfigurableSite> accounts = context.getHostingProviders().getConfiguredProviders();
                assertEquals(List.of("Beanstalk (acme/joe)"), accounts.stream().map(ConfigurableSite::getName).toList());
                final HostingCredentials settings = (HostingCredentials) context.getHostingProviders().resolveSession(accounts.getFirst(), false, null);
                assertEquals(List.of("acme", "joe", "secret"), List.of(settings.getDomain(), settings.getUserName(), settings.getPasswordStore().getValue()));
            }
        } finally {
            stub.stop();
        }
    }

    @Test
    void anAccountWithAWrongPasswordFailsItsCheckAndIsNotSaved() throws Exception {
        final BeanstalkStub stub = beanstalk();
        try {
            addThroughDialog(stub, "wrong");
            // The server's refusal shows as an "error" dialog, and nothing is stored.
            assertEquals(List.of("sgHostingProviders", "scSetMasterPassword", "sgHostingProviderAdd", "error"), asked);
            try (AppContext context = new AppContext(handler)) {
                assertEquals(List.of(), context.getHostingProviders().getConfiguredProviders());
            }
        } finally {
            stub.stop();
        }
    }

    @Test
    void anEditedAccountIsKeptOnceItsServerAcceptedTheNewSettings() throws Exception {
        final BeanstalkStub stub = beanstalk();
        final GitRepo repo = new GitRepo(tmp.resolve("repo"));
        final List<String> shown = new ArrayList<>();
        // the server refuses "bob" and accepts "joe"; the third Edit... only shows what is kept
        final List<String> users = new ArrayList<>(List.of("bob", "joe"));
        steps.put("sgHostingProviders", () -> {
            final Shell dialog = shell("Hosting Providers");
            // Edit... is pressed three times on the first account; each press opens the edit page
            // anew.
            for (int i = 0; i < 3; i++) {
                find(dialog, org.eclipse.swt.widgets.List.class).getFirst().select(0);
                click(dialog, "Edit...");
            }
            click(dialog, "Close");
        });
        steps.put("sgHostingProviderEdit", () -> {
            final Shell page = shell(AppInfo.getName());
            final List<Text> fields = find(page, Text.class);
            // Records the user name each edit page opens with: the first, still the first after
            // the refused name, then the accepted one.
            shown.add(fields.get(1).getText());
            // Once the names are used up, the page is only read.
            if (!users.isEmpty()) {
                fields.get(1).setText(users.removeFirst());
                click(page, "Save");
            }
            // A refused Save leaves the page open; Cancel closes it so Edit... returns.
            if (!page.isDisposed()) {
                click(page, Strings.getCancel());
            }
        });
        try (AppContext context = new AppContext(handler)) {
            // Without the stored fingerprint the stub's certificate would not be accepted.
            trust(context, stub, "acme.beanstalkapp.com");
            addAccount(context, "beanstalk", "acme", "ann", "secret");
            clickMenuItem(context, repo.dir, "Hosting Providers...");
        } finally {
            Arrays.stream(display.getShells()).forEach(Shell::dispose);
            stub.stop();
        }
        assertEquals(List.of("sgHostingProviders", "sgHostingProviderEdit", "error", "sgHostingProviderEdit",
                             "sgHostingProviderEdit"), asked);
        assertEquals(List.of("ann", "ann", "joe"), shown);
        // The kept user name is written to hosting-providers.yml.
        assertTrue(Files.readString(tmp.resolve("settings/hosting-providers.yml")).contains("userName: joe"));
        try (AppContext context = new AppContext(handler)) {
            final ConfigurableSite account = context.getHostingProviders().getConfiguredProviders().getFirst();
            assertEquals("joe", ((HostingCredentials) context.getHostingProviders().resolveSession(account, false, null)).getUserName());
        }
    }

    @Test
    void theRepositoriesOfEachServiceAreListed() throws Exception {
        final AssemblaStub assembla = new AssemblaStub(0, "joe", "secret");
        assembla.addRepository("Space", "git@git.assembla.com:space.git");
        final BeanstalkStub beanstalk = beanstalk();
        final CodebaseStub codebase = new CodebaseStub(0, "acme/joe", "secret");
        codebase.addRepository("Web Site", "site", "git@codebasehq.com:acme/web-site/site.git");
        final UnfuddleStub unfuddle = new UnfuddleStub(0, "acme", "joe", "secret");
        unfuddle.addRepository("tools");
        try {
            // Each service's host as its account reaches it; the first needs no domain, so null.
            assertEquals(List.of("Space git@git.assembla.com:space.git"), list("assembla", assembla, "www.assembla.com", null));
            // The listed URL is the local origin path given to the stub.
            assertEquals(List.of("site " + tmp.resolve("origin")), list("beanstalk", beanstalk, "acme.beanstalkapp.com", "acme"));
            assertEquals(List.of("Web Site / site git@codebasehq.com:acme/web-site/site.git"), list("codebase", codebase, "api3.codebasehq.com", "acme"));
            assertEquals(List.of("tools git@acme.unfuddle.com:acme/tools.git"), list("unfuddle", unfuddle, "acme.unfuddle.com", "acme"));
        } finally {
            for (HostingServiceStub stub : List.of(assembla, beanstalk, codebase, unfuddle)) {
                stub.stop();
            }
        }
    }

    @Test
    void aRepositoryFromTheListIsClonedAndOpened() throws Exception {
        final BeanstalkStub stub = beanstalk();
        final GitRepo origin = new GitRepo(tmp.resolve("origin"));
        origin.write("a.txt", "a\n");
        origin.commit("first");
        final Path clones = Files.createDirectories(tmp.resolve("clones"));
        try (AppContext context = new AppContext(handler)) {
            trust(context, stub, "acme.beanstalkapp.com");
            addAccount(context, "beanstalk", "acme", "joe", "secret");
            steps.put("sgClone", () -> {
                final Shell dialog = shell("Clone");
                click(dialog, "List Repositories");
                find(dialog, org.eclipse.swt.widgets.List.class).getFirst().select(0);
                find(dialog, Text.class).getFirst().setText(clones.toString());
                click(dialog, "Clone");
            });
            clickMenuItem(context, origin.dir, "Clone...");
            // The clone in clones/site has origin's HEAD, and a window was opened for it.
            assertEquals(origin.git("rev-parse", "HEAD"), origin.git("-C", clones.resolve("site").toString(), "rev-parse", "HEAD"));
            assertTrue(Arrays.stream(display.getShells()).anyMatch(shell -> shell.getText().startsWith("site [main]")));
        } finally {
            stub.stop();
            Arrays.stream(display.getShells()).forEach(Shell::dispose);
        }
    }

    @Test
    void aRemoteUrlIsMatchedToItsAccount() throws Exception {
        final GitRepo repo = new GitRepo(tmp.resolve("site"));
        // The remote's host names the domain "other", which picks one account of the two of that
        // type.
        repo.git("remote", "add", "origin", "https://other.beanstalkapp.com/git/site.git");
        final List<String> selected = new ArrayList<>();
        try (AppContext context = new AppContext(handler)) {
            addAccount(context, "beanstalk", "acme", "joe", "secret");
            addAccount(context, "beanstalk", "other", "ann", "secret");
            addAccount(context, "unfuddle", "other", "ann", "secret");
            steps.put("sgHostingProviders", () -> {
                final Shell dialog = shell("Hosting Providers");
                selected.addAll(List.of(find(dialog, org.eclipse.swt.widgets.List.class).getFirst().getSelection()));
                click(dialog, "Close");
            });
            clickMenuItem(context, repo.dir, "Hosting Providers...");
        } finally {
            Arrays.stream(display.getShells()).forEach(Shell::dispose);
        }
        assertEquals(List.of("Beanstalk (other/ann) \u2014 Beanstalk"), selected);
    }

    @Test
    void anAccountConfiguredAlreadyIsRefused() throws Exception {
        try (AppContext context = new AppContext(handler)) {
            addAccount(context, "beanstalk", "acme", "joe", "secret");
            final List<ConfigurableSite> existing = context.getHostingProviders().getConfiguredProviders();
            final HostingProviderType beanstalk = HostingProviders.findProviderById("beanstalk");
            final HostingProviderType unfuddle = HostingProviders.findProviderById("unfuddle");
            // The same type, domain and user is refused even with another password; another user
            // or another type passes.
            assertThrows(ValidationException.class, () -> ProviderFormValidator.validate(existing, beanstalk, credentials(beanstalk, "acme", "joe", "new")));
            ProviderFormValidator.validate(existing, beanstalk, credentials(beanstalk, "acme", "ann", "secret"));
            ProviderFormValidator.validate(existing, unfuddle, credentials(unfuddle, "acme", "joe", "secret"));
        }
    }

    @Test
    void anOldFormatAccountFileMigrates() throws Exception {
        final Path settings = Files.createDirectories(tmp.resolve("settings"));
        // An old XML settings file, read and migrated when the context starts.
        Files.writeString(settings.resolve("hostingProviders.xml"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <settings>
                  <value key="ids-assembla">joe</value>
                  <node key="assembla-joe">
                    <value key="name">Old Assembla</value>
                    <value key="userName">joe</value>
                  </node>
                  <list key="fingerprintMapping"><value>www.assembla.com</value></list>
                  <value key="fingerprintMapping.www.assembla.com">aa:bb</value>
                  <list key="providers">
                    <node><value key="providerId">github</value><value key="name">Old GitHub</value></node>
                  </list>
                </settings>
                """);
        try (AppContext context = new AppContext(handler)) {
            final HostingProviders providers = context.getHostingProviders();
            final List<ConfigurableSite> accounts = providers.getConfiguredProviders();
            // The entry from the providers list comes before the account from the ids- value.
            assertEquals(List.of("Old GitHub", "Old Assembla"), accounts.stream().map(ConfigurableSite::getName).toList());
            assertEquals("joe", ((HostingCredentialsStore) accounts.getLast()).getUserName());
            assertEquals("aa:bb", providers.getFingerprint("www.assembla.com"));
        }
        final String migrated = Files.readString(settings.resolve("hosting-providers.yml"));
        // The old "github" id becomes "github.com", and each migrated account gets a uuid.
        assertTrue(migrated.contains("providerId: github.com"), migrated);
        assertTrue(migrated.contains("providerId: assembla"), migrated);
        assertTrue(migrated.contains("uuid: "), migrated);
    }

    @Test
    void aSelfHostedGitLabAccountIsAddedButNotWithAServerUrlThatIsNotHttp() throws Exception {
        // The GitLab stub is reached directly, not through the proxy.
        System.clearProperty("proxy.host");
        final GitLabStub stub = GitLabStub.start(0, GITLAB_TOKEN);
        stub.addProject("acme/site");
        steps.put("sgHostingProviders", () -> {
            final Shell dialog = shell("Hosting Providers");
            final Combo types = find(dialog, Combo.class).getFirst();
            types.select(Arrays.asList(types.getItems()).indexOf("GitLab (Self Hosted)"));
            click(dialog, "Add...");
            click(dialog, "Close");
        });
        steps.put("sgHostingProviderAdd", () -> {
            final Shell page = shell("Add Hosting Provider");
            final List<Text> fields = find(page, Text.class);
            // The ftp address is refused with an error; the second Add with the http address
            // succeeds.
            fields.get(0).setText(stub.getUrl().replace("http:", "ftp:"));
            fields.get(1).setText(GITLAB_TOKEN);
            click(page, "Add");
            fields.get(0).setText(stub.getUrl());
            click(page, "Add");
            if (!page.isDisposed()) {
                click(page, Strings.getCancel());
            }
        });
        try (AppContext context = new AppContext(handler)) {
            clickMenuItem(context, new GitRepo(tmp.resolve("repo")).dir, "Hosting Providers...");
        } finally {
            stub.stop();
            Arrays.stream(display.getShells()).forEach(Shell::dispose);
        }
        // Exactly one error, for the ftp address.
        assertEquals(List.of("sgHostingProviders", "scSetMasterPassword", "sgHostingProviderAdd", "error"), asked);
        try (AppContext context = new AppContext(handler)) {
            final List<ConfigurableSite> accounts = context.getHostingProviders().getConfiguredProviders();
            assertEquals(List.of("GitLab (Self Hosted)"), accounts.stream().map(ConfigurableSite::getName).toList());
            assertEquals(ApiUrl.parse(stub.getUrl()), ((GitLabAccountConfiguration) accounts.getFirst()).getRootUrl());
            final HostingProviderType type = HostingProviders.findProviderById("gitlab.selfHosted");
            // The settings page is also checked directly, without the dialog.
            final SettingsPage page = type.createSettingsPage(null, accounts, Runnable::run, handler);
            final Shell shell = new Shell(display);
            page.createPanel(LayoutPanel.create(), new EditorRegistry(() -> { }), shell);
            find(shell, Text.class).get(0).setText("ftp://gitlab.example.com");
            find(shell, Text.class).get(1).setText(GITLAB_TOKEN);
            final ValidationException refused = assertThrows(ValidationException.class, () -> page.populate(type.createEditable(new Object())));
            // The message shows the expected form of the address.
            assertTrue(refused.getMessage().contains("https://server"), refused.getMessage());
            shell.dispose();
        }
    }

    @Test
    void theProjectsOfAGitLabAccountAreListedPageByPage() throws Exception {
        System.clearProperty("proxy.host");
        final GitLabStub stub = GitLabStub.start(0, GITLAB_TOKEN);
        // Up to and including PAGE_SIZE, so PAGE_SIZE + 1 projects and a second page; with 100,
        // p000 to p100.
        for (int i = 0; i <= GitLabClient.PAGE_SIZE; i++) {
            stub.addProject(String.format("acme/p%03d", i));
        }
        final List<String> listed = new ArrayList<>();
        steps.put("sgClone", () -> {
            final Shell dialog = shell("Clone");
            click(dialog, "List Repositories");
            listed.addAll(List.of(find(dialog, org.eclipse.swt.widgets.List.class).getFirst().getItems()));
            click(dialog, Strings.getCancel());
        });
        // a gitlab.com account's token that "Generate Token" got by OAuth (the stand-in takes it only as Bearer), its server the stand-in
        stub.grantOAuthToken("oauth-access");
        try (AppContext context = new AppContext(handler)) {
            addGitLabAccount(context, stub);
            clickMenuItem(context, new GitRepo(tmp.resolve("repo")).dir, "Clone...");
            final HostingProviderType gitLab = HostingProviders.findProviderById("gitlab.com");
            final GitLabEditable generated = (GitLabEditable) gitLab.createEditable(new Object());
            final SettingsPage page = gitLab.createSettingsPage(null, List.of(), Runnable::run, handler);
            page.createPanel(LayoutPanel.create(), new EditorRegistry(() -> { }), new Shell(display));
            ((TokenListener) page).onTokenChanged("oauth-access");
            page.populate(generated);
            assertEquals("oauth-access", generated.getRefreshToken().getValue());
            // The root URL is set after populate, so the listing goes to the stub.
            generated.setRootUrl(ApiUrl.parse(stub.getUrl()));
            assertEquals(GitLabClient.PAGE_SIZE + 1, gitLab.createLister(handler).listRepositories(generated).getRepositories().size());
        } finally {
            stub.stop();
            Arrays.stream(display.getShells()).forEach(Shell::dispose);
        }
        assertEquals(GitLabClient.PAGE_SIZE + 1, listed.size());
        // The first and last project, from both pages.
        assertEquals(List.of("acme / p000", "acme / p100"), List.of(listed.getFirst(), listed.getLast()));
    }

    /** Adds a self-hosted GitLab account whose server is the stand-in. */
    static void addGitLabAccount(AppContext context, GitLabStub stub) {
        final HostingProviders providers = context.getHostingProviders();
        final HostingProviderType type = HostingProviders.findProviderById("gitlab.selfHosted");
        final GitLabEditable settings = (GitLabEditable) type.createEditable(new Object());
        settings.setRootUrl(ApiUrl.parse(stub.getUrl()));
        settings.getManualAccessToken().setValue(GITLAB_TOKEN);
        settings.setName(type.suggestName(settings));
        final ConfigurableSite account = type.createConnection(providers.getUserContext());
        account.setEditable(settings);
        providers.saveProvider(account);
    }

    /** Opens the Hosting Providers dialog from a repository's window, adds the Beanstalk account there and closes the dialog. */
    private void addThroughDialog(BeanstalkStub stub, String password) throws Exception {
        final GitRepo repo = new GitRepo(tmp.resolve("repo"));
        steps.put("sgHostingProviders", () -> {
            final Shell dialog = shell("Hosting Providers");
            final Combo types = find(dialog, Combo.class).getFirst();
            types.select(Arrays.asList(types.getItems()).indexOf("Beanstalk"));
            click(dialog, "Add...");
            click(dialog, "Close");
        });
        steps.put("sgHostingProviderAdd", () -> {
            final Shell page = shell("Add Hosting Provider");
            final List<Text> fields = find(page, Text.class);
            fields.get(0).setText("acme");
            fields.get(1).setText("joe");
            fields.get(2).setText(password);
            click(page, "Add");
            if (!page.isDisposed()) {
                click(page, Strings.getCancel());
            }
        });
        try (AppContext context = new AppContext(handler)) {
            trust(context, stub, "acme.beanstalkapp.com");
            clickMenuItem(context, repo.dir, "Hosting Providers...");
        } finally {
            Arrays.stream(display.getShells()).forEach(Shell::dispose);
        }
    }

    /** The repositories that the account of the type lists through the stand-in, as "name URL". */
    private List<String> list(String type, HostingServiceStub stub, String host, String domain) throws Exception {
        // Each stub has its own proxy port, set before the context below is created.
        System.setProperty("proxy.port", String.valueOf(stub.getProxyPort()));
        try (AppContext context = new AppContext(handler)) {
            trust(context, stub, host);
            final HostingProviderType providerType = HostingProviders.findProviderById(type);
            final HostingCredentials account = credentials(providerType, domain, "joe", "secret");
            return providerType.createLister(handler).listRepositories(account).getRepositories().stream()
                    .map(repository -> repository + " " + ((RepositoryInfo) repository).getUrl().toUrlString(true)).toList();
        }
    }

    private BeanstalkStub beanstalk() throws Exception {
        final BeanstalkStub stub = new BeanstalkStub(0, "acme", "joe", "secret");
        stub.addRepository("site", tmp.resolve("origin").toString());
        System.setProperty("proxy.port", String.valueOf(stub.getProxyPort()));
        return stub;
    }

    /** Stores the stand-in's certificate fingerprint for the host, as accepting it once does. */
    private static void trust(AppContext context, HostingServiceStub stub, String host) throws Exception {
        // The fingerprint the certificate check then accepts for the host.
        context.getHostingProviders().setFingerprint(host, FingerprintTrustManager.computeFingerprint(stub.getCertificate(), "SHA"));
    }

    private static void addAccount(AppContext context, String type, String domain, String user, String password) {
        final HostingProviders providers = context.getHostingProviders();
        final HostingProviderType providerType = HostingProviders.findProviderById(type);
        final HostingCredentials settings = credentials(providerType, domain, user, password);
        settings.setName(providerType.suggestName(settings));
        final ConfigurableSite account = providerType.createConnection(providers.getUserContext());
        account.setEditable(settings);
        providers.saveProvider(account);
    }

    private static HostingCredentials credentials(HostingProviderType type, String domain, String user, String password) {
        final HostingCredentials settings = (HostingCredentials) type.createEditable(new Object());
        settings.setDomain(domain);
        settings.setUserName(user);
        settings.getPasswordStore().setValue(password);
        return settings;
    }

    static void clickMenuItem(AppContext context, Path repository, String text) throws Exception {
        final MainWindow window = new MainWindow(context, Display.getDefault(), repository);
        window.open();
        final MenuItem repositoryMenu = window.getShell().getMenuBar().getItems()[0];
        window.getActions().getMenu("Repository").fill(repositoryMenu.getMenu());
        // Sends Selection directly instead of clicking; throws when no item has this text.
        Arrays.stream(repositoryMenu.getMenu().getItems()).filter(item -> item.getText().equals(text)).findFirst().orElseThrow()
                .notifyListeners(SWT.Selection, null);
    }

    private Shell shell(String title) {
        return Arrays.stream(display.getShells()).filter(shell -> shell.getText().equals(title) && shell.isVisible()).findFirst().orElseThrow();
    }

    static void click(Composite parent, String label) {
        // The first button with exactly this label; throws when there is none.
        find(parent, Button.class).stream().filter(button -> button.getText().equals(label)).findFirst().orElseThrow()
                .notifyListeners(SWT.Selection, null);
    }

    /**
     * Depth-first in child order, so the fields come in layout order and get(0), get(1) match the
     * form's fields.
     */
    static <T extends Control> List<T> find(Composite parent, Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                found.addAll(find(composite, type));
            }
        }
        return found;
    }
}
