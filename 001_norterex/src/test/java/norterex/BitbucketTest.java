package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.BitbucketCloudStub;
import stubs.BitbucketServerStub;

/** Bitbucket Server and Bitbucket Cloud accounts and pull requests, against their stand-ins. */
class BitbucketTest {

    @TempDir
    Path tmp;
    private final Display display = Display.getDefault();
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /** What the test does in a dialog, by dialog id; other dialogs are cancelled unopened. */
    private final Map<String, Runnable> steps = new HashMap<>();
    private final DialogResultHandler handler = (id, answers, ask) -> {
        asked.add(id);
        final Runnable step = steps.remove(id);
        if (step == null) {
            return -1;
        }
        display.asyncExec(step);
        return ask.getAsInt();
    };
    private BitbucketServerStub server;

    @BeforeEach
    void start() throws Exception {
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, tmp.resolve("settings").toString());
        // The server accepts joe with password secret.
        server = new BitbucketServerStub(0, "joe", "secret");
        server.addProject("PROJ", "Project");
        server.addRepository("PROJ", "app", null);
        // joe's personal app is a fork of PROJ/app.
        server.addRepository("~JOE", "app", "PROJ/app");
    }

    @AfterEach
    void stop() {
        server.stop();
        Arrays.stream(display.getShells()).forEach(Shell::dispose);
        // The proxy properties are set and cleared only in the test that uses them.
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
    }

    @Test
    void serverAccountIsAddedOnceItsHostPassesTheEditorsCheckAndACloudAccountBeside() throws Exception {
        final GitRepo repo = new GitRepo(tmp.resolve("repo"));
        final BitbucketCloudStub cloud = new BitbucketCloudStub(0, "ann", "token");
        final String cloudUrl = "http://localhost:" + cloud.getPort() + "/2.0";
        steps.put("sgHostingProviders", () -> {
            final Shell dialog = shell("Hosting Providers");
            final Combo types = HostingProvidersTest.find(dialog, Combo.class).getFirst();
            types.select(Arrays.asList(types.getItems()).indexOf("Bitbucket Server (Atlassian Stash)"));
            HostingProvidersTest.click(dialog, "Add...");
            // Put only after the first Add... took the server step from the map; putting it sooner
            // would replace that step.
            steps.put("sgHostingProviderAdd", () -> add("ann", "token", cloudUrl));
            types.select(Arrays.asList(types.getItems()).indexOf("Bitbucket"));
            HostingProvidersTest.click(dialog, "Add...");
            HostingProvidersTest.click(dialog, "Close");
        });
        steps.put("sgHostingProviderAdd", () -> {
            // The first host is refused by the editor's check with one error dialog; the page
            // stays open and the second host is added.
            add("http://local_host:" + server.getPort(), "joe", "secret");
            add("http://127.0.0.1:" + server.getPort(), "joe", "secret");
        });
        try (AppContext context = new AppContext(handler)) {
            HostingProvidersTest.clickMenuItem(context, repo.dir, "Hosting Providers...");
        } finally {
            cloud.stop();
        }
        // The master password dialog has no step and is cancelled; the one error is the refused
        // host.
        assertEquals(List.of("sgHostingProviders", "scSetMasterPassword", "sgHostingProviderAdd", "error", "sgHostingProviderAdd"), asked);
        try (AppContext context = new AppContext(handler)) {
            final HostingProviders providers = context.getHostingProviders();
            final StashSettingsStore account = (StashSettingsStore) providers.getConfiguredProviders().getFirst();
            // The server account comes first, with the URL that passed; its password is read from
            // its session.
            assertEquals(List.of("joe", "http://127.0.0.1:" + server.getPort(), "secret"), List.of(account.getAccount(), account.getServer().toString(),
                    ((StashState) providers.resolveSession(account, false, null)).getPrimaryListeners().getPassword()));
            final BitbucketSettings cloudAccount = (BitbucketSettings) providers.resolveSession(providers.getConfiguredProviders().getLast(), false, null);
            // The cloud account keeps the API URL typed, beside the user and token.
            assertEquals(List.of("ann", cloudUrl, "token"), List.of(cloudAccount.getUser(), cloudAccount.getApiUrl().toString(), cloudAccount.token.getValue()));
        }
    }

    /** Fills the open Add Hosting Provider page's three fields and adds the account. */
    private void add(String first, String second, String third) {
        // Field order depends on the page: URL, user, password for the server; user, token, API
        // URL for the cloud.
        final Shell page = shell("Add Hosting Provider");
        final List<Text> fields = HostingProvidersTest.find(page, Text.class);
        fields.get(0).setText(first);
        fields.get(1).setText(second);
        fields.get(2).setText(third);
        HostingProvidersTest.click(page, "Add");
    }

    @Test
    void repositoriesOfTheAccountAndOfEachProjectAreListed() throws Exception {
        try (AppContext context = new AppContext(handler)) {
            context.getHostingProviders();
            final HostingProviderType type = HostingProviders.findProviderById("stash");
            final List<String> listed = type.createLister(handler).listRepositories(stashAccount(type)).getRepositories().stream()
                    .map(repository -> repository + " " + ((RepositoryInfo) repository).getUrl()).toList();
            // Project key and user slug show lowercase in clone URLs though added uppercase; the
            // user's repository is listed first.
            assertEquals(List.of("joe / app " + serverUrl() + "/scm/~joe/app.git", "Project / app " + serverUrl() + "/scm/proj/app.git"), listed);
        }
    }

    @Test
    void aForksParentIsItsOrigin() throws Exception {
        try (AppContext context = new AppContext(handler)) {
            addStashAccount(context);
            final ConfigurableSite account = context.getHostingProviders().getConfiguredProviders().getFirst();
            final ParentUrlResolver parents = HostingProviders.findProviderById("stash").createFetcher(context.getPasswordStore(), account,
                                                                                                       context.getHostingProviders());
            // The fork resolves to its parent's clone URL; a repository without a parent gives
            // null.
            assertEquals(serverUrl() + "/scm/proj/app.git", parents.getParentUrl(ApiUrl.parse(serverUrl() + "/scm/~joe/app.git"), handler).toString());
            assertEquals(null, parents.getParentUrl(ApiUrl.parse(serverUrl() + "/scm/proj/app.git"), handler));
        }
    }

    @Test
    void aRemoteIsARepositoryOfTheAccountsServerOverHttpOrSsh() {
        final StashState account = new StashState(new Object());
        account.setServer(ApiUrl.parse("https://git.example.com/bitbucket"));
        final List<StashSettings> accounts = List.of(account);
        // The slug is the key and name below /scm, lowercased, with repos between them.
        assertEquals("proj/repos/app", StashConfigFactory.find(ApiUrl.parse("https://git.example.com/bitbucket/scm/PROJ/app.git"), accounts, false).getSlug());
        // An ssh remote matches by host, whatever its port and user.
        assertEquals("~joe/repos/app", StashConfigFactory.find(ApiUrl.parse("ssh://git@git.example.com:7999/~joe/app.git"), accounts, false).getSlug());
        // Another host doesn't match.
        assertEquals(null, StashConfigFactory.find(ApiUrl.parse("https://other.example.com/bitbucket/scm/proj/app.git"), accounts, false));
        // A path with more than key and name is no repository.
        assertEquals(null, StashConfigFactory.find(ApiUrl.parse("https://git.example.com/bitbucket/scm/proj/group/app.git"), accounts, false));
    }

    @Test
    void serverPullRequestIsListedWithItsCommentsAndCommentedOn() throws Exception {
        final GitRepo repo = repository(serverUrl() + "/scm/proj/app.git");
        // Its head is the repository's only commit, first, which listAndComment selects.
        final int id = server.addPullRequest("PROJ", "app", "Add feature", "feature", "main", repo.git("rev-parse", "HEAD").trim());
        server.addComment(id, "ann", "Nice");
        listAndComment(repo, this::addStashAccount, "Bitbucket Server", () -> server.getComments(id));
    }

    @Test
    void cloudPullRequestIsListedWithItsCommentsAndCommentedOn() throws Exception {
        final GitRepo repo = repository("https://bitbucket.org/team/app.git");
        final BitbucketCloudStub cloud = new BitbucketCloudStub(0, "joe", "token");
        try {
            cloud.addRepository("team/app");
            final int id = cloud.addPullRequest("team/app", "Add feature", "feature", repo.git("rev-parse", "HEAD").trim());
            cloud.addComment(id, "ann", "Nice");
            listAndComment(repo, context -> addCloudAccount(context, "http://localhost:" + cloud.getPort() + "/2.0"), "Bitbucket", () -> cloud.getComments(id));
        } finally {
            cloud.stop();
        }
    }

    @Test
    void commitLinksLeadToTheCommitsOnTheServers() throws Exception {
        final GitRepo repo = repository(serverUrl() + "/scm/proj/app.git");
        repo.git("remote", "add", "cloud", "https://bitbucket.org/team/app.git");
        final ObjectId head = ObjectIds.parse(repo.git("rev-parse", "HEAD").trim());
        try (AppContext context = new AppContext(handler)) {
            addStashAccount(context);
            addCloudAccount(context, "http://localhost:1/2.0");
            final RepoSource source = RepoSource.create(() -> repo.dir, RemoteConfig.load(repo.dir, context.getGitExecutable().getRepoConfig()));
            final SiteIndex stash = BitbucketServerProvider.findRepository(source, context);
            final SiteIndex cloud = BitbucketProvider.openRepository(source, context);
            // Server links go under /projects/<key>/repos/<name>/commits, cloud links under
            // <owner>/<name>/commits.
            assertEquals(serverUrl() + "/projects/proj/repos/app/commits/" + head.getName(),
                         BitbucketServerProvider.buildCommitUrl(RepoEntryResolver.resolve(stash, context), head).toString());
            assertEquals("https://bitbucket.org/team/app/commits/" + head.getName(),
                         BitbucketProvider.getCommitFolder(RepoEntryResolver.resolve(cloud, context), head).toString());
        }
    }

    @Test
    void gitLogsInToBitbucketWithTheAccountsToken() throws Exception {
        final GitRepo origin = repository(null);
        // The bare copy is served at team/app.git, the path of the clone's remote.
        origin.git("clone", "-q", "--bare", origin.dir.toString(), tmp.resolve("served/team/app.git").toString());
        final GitRepo clone = new GitRepo(tmp.resolve("clone"));
        clone.git("remote", "add", "origin", "http://bitbucket.org/team/app.git");
        // The credential server takes only user x-token-auth with the account's token.
        try (CredentialServer bitbucket = CredentialServer.git(tmp.resolve("served"), "x-token-auth", "token"); AppContext context = new AppContext(handler)) {
            System.setProperty("proxy.host", "127.0.0.1");
            // The proxy port is the credential server URL's text after its last colon.
            System.setProperty("proxy.port", bitbucket.url("http").replaceFirst(".*:", ""));
            // No API URL here; git's requests go through the proxy to the credential server.
            addCloudAccount(context, null);
            final GitExecutable git = context.getGitExecutable();
            new Fetch(new TrailerContext(git, clone.dir).getReviewRef(), git.createTask()).fetch("origin", false, false, false, false, false, null,
                                                                                                 new GitRepo.Lines(), Mode.NONE);
            // The fetch worked when origin/main matches the served head.
            assertEquals(origin.git("rev-parse", "HEAD"), clone.git("rev-parse", "origin/main"));
        } finally {
            System.clearProperty("proxy.host");
            System.clearProperty("proxy.port");
        }
    }

    @Test
    void pullRequestsAreOpenedFromTheCheckedOutBranchOnBothServers() throws Exception {
        final GitRepo repo = repository(serverUrl() + "/scm/proj/app.git");
        repo.git("checkout", "-q", "-b", "feature");
        repo.write("a.txt", "b\n");
        repo.commit("second");
        final String head = repo.git("rev-parse", "HEAD").trim();
        // The branch exists on the server with the same head as the local one.
        server.addBranch("PROJ", "app", "feature", head);
        inWindow(repo, this::addStashAccount, this::createPullRequest);
        // The server records title, source, target and head.
        assertEquals(List.of("#1 Add feature (feature -> main, " + head + ")"), server.describePullRequests("PROJ", "app"));

        // The same repository now points at the cloud, whose record has no target.
        repo.git("remote", "set-url", "origin", "https://bitbucket.org/team/app.git");
        final BitbucketCloudStub cloud = new BitbucketCloudStub(0, "joe", "token");
        try {
            cloud.addRepository("team/app");
            cloud.addBranch("team/app", "feature", head);
            inWindow(repo, context -> addCloudAccount(context, "http://localhost:" + cloud.getPort() + "/2.0"), this::createPullRequest);
            assertEquals(List.of("#1 Add feature (feature, " + head + ")"), cloud.describePullRequests("team/app"));
        } finally {
            cloud.stop();
        }
    }

    /** Opens a pull request from the checked out branch through the reviews view's menu; the view then lists it. */
    private void createPullRequest(MainWindow window) throws Exception {
        // The menu item needs the group to exist.
        LogGraphTest.await(() -> PullRequestsTest.group(window, "Pull Requests") != null);
        steps.put("sgReviewCreatePullRequest", () -> {
            // The first line is the title; the text after the blank line is the description.
            PullRequestsTest.type(shell("Create Pull Request"), "Add feature\n\nWhat it does.");
            HostingProvidersTest.click(shell("Create Pull Request"), "Create");
        });
        PullRequestsTest.runMenuItem(window, null, "Create Pull Request...");
        PullRequestsTest.await(window, "Pull Requests", List.of("#1 Add feature (feature)"));
    }

    /** Lists the pull request of the repository's window with its comment, then comments on its commit through the log's menu. */
    private void listAndComment(GitRepo repo, Consumer<AppContext> addAccount, String service, Supplier<List<String>> posted) throws Exception {
        inWindow(repo, addAccount, window -> {
            PullRequestsTest.await(window, "Pull Requests", List.of("#1 Add feature (feature)"));
            // The log must have rows before a commit can be selected.
            LogGraphTest.await(() -> window.getLog().getRows().size() > 0);
            PullRequestsTest.selectCommit(window, "first");
            PullRequestsTest.await(window, "Comments", List.of("ann: Nice"));

            steps.put("sgReviewAddComment", () -> {
                final Shell dialog = shell("Add Comment");
                PullRequestsTest.type(dialog, "Thanks");
                HostingProvidersTest.click(dialog, "OK");
            });
            PullRequestsTest.runLogMenuItem(window, "Add " + service + " Comment");
            PullRequestsTest.await(window, "Comments", List.of("ann: Nice", "joe: Thanks"));
            // The posted comment is on the service too, by the account's user.
            assertEquals(List.of("ann: Nice", "joe: Thanks"), posted.get());

            // the comment's menu opens; a Bitbucket comment can't be edited, and no line comment can be posted
            final Tree tree = window.getReviews().getTree();
            tree.setSelection(PullRequestsTest.find(tree.getItems(), "joe: Thanks"));
            // Show fills the menu for the selected comment.
            tree.getMenu().notifyListeners(SWT.Show, null);
            final List<String> items = Arrays.stream(tree.getMenu().getItems()).map(MenuItem::getText).toList();
            assertTrue(items.contains("Fetch Reviews") && !items.contains("Edit Comment") && !items.contains("Add Line Comment..."), items.toString());
        });
    }

    /** What the test does in a repository's window. */
    private interface WindowStep {
        void run(MainWindow window) throws Exception;
    }

    /** Runs the step in the window of the repository, behind the gate, after the account is added. */
    private void inWindow(GitRepo repo, Consumer<AppContext> addAccount, WindowStep step) throws Exception {
        // Stopped again even when adding the account or the step fails.
        Hook.start();
        try (AppContext context = LogGraphTest.licensed(new AppContext(handler))) {
            addAccount.accept(context);
            final MainWindow window = new MainWindow(context, display, repo.dir);
            window.open();
            step.run(window);
        } finally {
            Hook.stop();
        }
    }

    /** A repository with a commit, whose origin is at the URL if not null. */
    private GitRepo repository(String origin) throws Exception {
        final GitRepo repo = new GitRepo(tmp.resolve("repo"));
        repo.write("a.txt", "a\n");
        repo.commit("first");
        if (origin != null) {
            repo.git("remote", "add", "origin", origin);
        }
        return repo;
    }

    private void addCloudAccount(AppContext context, String apiUrl) {
        final HostingProviders providers = context.getHostingProviders();
        final BitbucketSettings settings = (BitbucketSettings) BitbucketHostType.hostType.createEditable(new Object());
        settings.setUser("joe");
        // null leaves the API URL unset, as for git over the proxy.
        settings.setApiUrl(apiUrl != null ? ApiUrl.parse(apiUrl) : null);
        settings.setAccount(() -> () -> "token");
        settings.setName(BitbucketHostType.hostType.suggestName(settings));
        final ConfigurableSite account = BitbucketHostType.hostType.createConnection(providers.getUserContext());
        account.setEditable(settings);
        providers.saveProvider(account);
    }

    private String serverUrl() {
        return "http://localhost:" + server.getPort();
    }

    private StashState stashAccount(HostingProviderType type) {
        final StashState settings = (StashState) type.createEditable(new Object());
        settings.setServer(ApiUrl.parse(serverUrl()));
        settings.setAccount("joe");
        settings.getPrimaryListeners().setPassword("secret");
        // Built but not saved; the lister takes it as is.
        settings.setName(type.suggestName(settings));
        return settings;
    }

    private void addStashAccount(AppContext context) {
        final HostingProviders providers = context.getHostingProviders();
        final HostingProviderType type = HostingProviders.findProviderById("stash");
        final ConfigurableSite account = type.createConnection(providers.getUserContext());
        account.setEditable(stashAccount(type));
        providers.saveProvider(account);
    }

    private Shell shell(String title) {
        return Arrays.stream(display.getShells()).filter(shell -> shell.getText().equals(title) && shell.isVisible()).findFirst().orElseThrow();
    }
}
