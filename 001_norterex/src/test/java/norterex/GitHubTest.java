package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.GitHubStub;

/** GitHub Enterprise accounts and a repository's pull requests, against the GitHub stand-in at the account's server URL. */
class GitHubTest {

    @TempDir
    Path dir;
    private final Display display = Display.getDefault();
    /**
     * Thread-safe, because the handler can be called on the threads inBackground uses.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /** What the test does in a dialog, by dialog id; other dialogs are cancelled unopened. */
    private final Map<String, Runnable> steps = new HashMap<>();
    /** The button chosen in a message dialog, by dialog id. */
    private final Map<String, String> choices = new HashMap<>();
    /**
     * A preset choice wins over a step; both are removed when used, so a dialog opened again is
     * cancelled.
     */
    private final DialogResultHandler handler = (id, answers, ask) -> {
        asked.add(id);
        if (choices.containsKey(id)) {
            // A label missing from the answers gives -1, the same as a cancel.
            return answers.indexOf(choices.remove(id));
        }
        final Runnable step = steps.remove(id);
        if (step == null) {
            return -1;
        }
        // Queued before ask opens the dialog, so the step runs from the event loop while the
        // dialog is open.
        display.asyncExec(step);
        return ask.getAsInt();
    };
    private GitHubStub stub;
    private AppContext context;

    @BeforeEach
    void start() throws Exception {
        // Settings go under the temporary directory, so no test sees another's accounts; stop()
        // clears the property.
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, dir.resolve("settings").toString());
        Hook.start();
        // Port 0 lets the stub take a free port; its address comes from getUrl().
        stub = new GitHubStub(0);
        stub.addUser("joe", "t0ken");
        stub.addOrganization("acme", "joe");
        context = LogGraphTest.licensed(new AppContext(handler));
    }

    @AfterEach
    void stop() {
        Arrays.stream(display.getShells()).forEach(Shell::dispose);
        context.close();
        Hook.stop();
        stub.stop();
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
    }

    @Test
    void enterpriseAccountListsItsAndItsOrganizationsRepositoriesAndRetriesUserOnlyOnBadGateway() throws Exception {
        stub.addRepository("joe", "tools", null, null);
        stub.addRepository("acme", "site", null, null);
        addThroughDialog(stub.getUrl(), "t0ken");
        // Any refusal would have recorded an "error" dialog.
        assertTrue(!asked.contains("error"), asked::toString);
        final ConfigurableSite account = context.getHostingProviders().getConfiguredProviders().getFirst();
        assertEquals(List.of("GitHub Enterprise", "joe"), List.of(account.getName(), ((ProviderConnection) account).getAccount()));

        final HostingProviderType type = HostingProviders.findProviderById("github.enterprise");
        final EditableSite settings = context.getHostingProviders().resolveSession(account, false, null);
        // Each repository as "owner / name URL", listed off the UI thread.
        final List<String> listed = inBackground(() -> type.createLister(handler).listRepositories(settings).getRepositories().stream()
                .map(repository -> repository + " " + ((RepositoryInfo) repository).getUrl()).toList());
        assertEquals(List.of("joe / tools " + stub.getUrl() + "/joe/tools.git", "acme / site " + stub.getUrl() + "/acme/site.git"), listed);

        // Only the operations from here on are compared. After the organizations request fails,
        // just the user's repositories are requested again.
        stub.setOrganizationsFailing(true);
        final int before = stub.getOperations().size();
        inBackground(() -> {
            type.loadRepositories(settings, ErrorReporter.DEFAULT, handler);
            return null;
        });
        assertEquals(List.of("UserLogin", "Repositories", "ReadOrganizationsRepositories", "Repositories"), stub.getOperations().subList(before, stub.getOperations().size()));
    }

    @Test
    void aGitHubComUrlIsRefusedAsEnterpriseServer() throws Exception {
        // A github.com address is refused before any request reaches the stub.
        addThroughDialog("https://github.com", "t0ken");
        assertTrue(asked.contains("error"), asked::toString);
        assertEquals(List.of(), context.getHostingProviders().getConfiguredProviders());
        assertEquals(List.of(), stub.getOperations());
    }

    @Test
    void aWrongTokenIsRefused() throws Exception {
        addThroughDialog(stub.getUrl(), "wrong");
        assertTrue(asked.contains("error"), asked::toString);
        assertEquals(List.of(), context.getHostingProviders().getConfiguredProviders());
    }

    @Test
    void theParentOfAForkIsFound() throws Exception {
        stub.addRepository("acme", "site", null, null);
        // The second repository is a fork of acme/site.
        stub.addRepository("joe", "site", "acme/site", null);
        addAccount();
        final HostingProviders providers = context.getHostingProviders();
        final GitHubProvider2 type = (GitHubProvider2) HostingProviders.findProviderById("github.enterprise");
        final ParentUrlResolver parents = type.createFetcher(providers.getUserContext(), providers.getConfiguredProviders().getFirst(), providers);
        // The parent URL is compared as text; a repository that is no fork has null as parent.
        assertEquals(stub.getUrl() + "/acme/site.git", String.valueOf(inBackground(() -> parents.getParentUrl(ApiUrl.parse(stub.getUrl() + "/joe/site.git"), handler))));
        assertEquals(null, inBackground(() -> parents.getParentUrl(ApiUrl.parse(stub.getUrl() + "/acme/site.git"), handler)));
    }

    @Test
    void pullRequestIsCreatedCommentedApprovedAndMerged() throws Exception {
        final GitRepo repo = hostedRepository();
        repo.git("checkout", "-q", "-b", "topic");
        repo.write("a.txt", "one\ntwo\nthree\n");
        repo.commit("topic work");
        // site.git is what the stub serves as acme/site, so both branches are known there.
        repo.git("push", "-q", dir.resolve("site.git").toString(), "main", "topic");
        addAccount();
        final MainWindow window = open(repo);
        // The first line of the typed text becomes the title, the rest after the blank line the
        // description.
        answer("sgReviewCreatePullRequest", "Create Pull Request", shell -> PullRequestsTest.type(shell, "Add topic\n\nThe third line."), "Create");
        PullRequestsTest.runMenuItem(window, null, "Create Pull Request...");
        final String pullRequest = "#1 Add topic (topic \u2192 main, open)";
        PullRequestsTest.await(window, "Pull Requests", List.of(pullRequest));

        PullRequestsTest.selectCommit(window, "topic work");
        answer("sgReviewAddComment", "Add Comment", shell -> PullRequestsTest.type(shell, "Looks good"), "OK");
        PullRequestsTest.runLogMenuItem(window, "Add GitHub Comment");
        PullRequestsTest.await(window, "Comments", List.of("joe: Looks good"));
        answer("sgHostedEditComment", "Edit GitHub Comment", shell -> PullRequestsTest.type(shell, "Looks fine"), "OK");
        PullRequestsTest.runMenuItem(window, "joe: Looks good", "Edit Comment");
        PullRequestsTest.await(window, "Comments", List.of("joe: Looks fine"));
        assertEquals(List.of("#1 Add topic (OPEN)", "  joe: Looks fine"), stub.describePullRequests("acme/site"));
        PullRequestsTest.runMenuItem(window, "joe: Looks fine", "Delete Comment");
        PullRequestsTest.await(window, "Comments", List.of());

        // A choice is used once, so it is set again before the second run of the same dialog.
        choices.put("sgGitHubPullRequest", "Approve");
        PullRequestsTest.runMenuItem(window, pullRequest, "Approve or Merge...");
        // Approval is awaited in the stub's state, since the window's pull request line stays the
        // same.
        LogGraphTest.await(() -> stub.describePullRequests("acme/site").contains("  review APPROVED"));
        choices.put("sgGitHubPullRequest", "Merge");
        PullRequestsTest.runMenuItem(window, pullRequest, "Approve or Merge...");
        PullRequestsTest.await(window, "Pull Requests", List.of("#1 Add topic (topic \u2192 main, merged)"));
        assertEquals(List.of("#1 Add topic (MERGED)", "  review APPROVED"), stub.describePullRequests("acme/site"));
    }

    @Test
    void lineCommentsOfACommitAreShownAtTheirLines() throws Exception {
        final GitRepo repo = hostedRepository();
        final String lines = IntStream.rangeClosed(1, 20).mapToObj(line -> "line " + line + "\n").collect(Collectors.joining());
        repo.write("b.txt", lines);
        repo.commit("lines");
        repo.write("b.txt", lines.replace("line 2\n", "two\n").replace("line 19\n", "nineteen\n"));
        repo.commit("second");
        final String second = repo.git("rev-parse", "HEAD");
        // the diff's positions: the first hunk's lines 1-6, the second hunk's header 7, "+nineteen" 12
        stub.addCommitComment("acme/site", "ann", second, "b.txt", null, 12, "Why nineteen?");
        // This comment is given by line number, the other two by diff position.
        stub.addCommitComment("acme/site", "ann", second, "b.txt", 2, null, "Two?");
        stub.addCommitComment("acme/site", "ann", second, "b.txt", null, 30, "Gone?");
        addAccount();
        final MainWindow window = open(repo);
        PullRequestsTest.selectCommit(window, "second");
        // Here the comments are listed by line, the one without a line last.
        PullRequestsTest.await(window, "Comments", List.of("b.txt:2 ann: Two?", "b.txt:19 ann: Why nineteen?", "b.txt:0 ann: Gone?"));
    }

    /** A repository whose remote is the stand-in's acme/site, with one commit; the stand-in's branches are in site.git. */
    private GitRepo hostedRepository() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("a.txt", "one\ntwo\n");
        repo.commit("first");
        repo.git("remote", "add", "origin", stub.getUrl() + "/acme/site.git");
        // The bare repository holds the stub's branches of acme/site.
        repo.git("init", "-q", "--bare", dir.resolve("site.git").toString());
        stub.addRepository("acme", "site", null, dir.resolve("site.git"));
        return repo;
    }

    private MainWindow open(GitRepo repo) throws Exception {
        final MainWindow window = new MainWindow(context, display, repo.dir);
        window.open();
        // Waits until the log has rows and the Pull Requests group exists, before the test looks
        // at either.
        LogGraphTest.await(() -> window.getLog().getRows().size() > 0 && PullRequestsTest.group(window, "Pull Requests") != null);
        return window;
    }

    /** Opens the Hosting Providers dialog from a repository's window and adds a GitHub Enterprise account there. */
    private void addThroughDialog(String serverUrl, String token) throws Exception {
        steps.put("sgHostingProviders", () -> {
            final Shell dialog = shell("Hosting Providers");
            final Combo types = HostingProvidersTest.find(dialog, Combo.class).getFirst();
            types.select(Arrays.asList(types.getItems()).indexOf("GitHub Enterprise"));
            HostingProvidersTest.click(dialog, "Add...");
            HostingProvidersTest.click(dialog, "Close");
        });
        steps.put("sgHostingProviderAdd", () -> {
            final Shell page = shell("Add Hosting Provider");
            final List<Text> fields = HostingProvidersTest.find(page, Text.class);
            fields.get(0).setText(serverUrl);
            fields.get(1).setText(token);
            HostingProvidersTest.click(page, "Add");
            // A refused Add leaves the page open; Cancel closes it so the dialog call returns.
            if (!page.isDisposed()) {
                HostingProvidersTest.click(page, Strings.getCancel());
            }
        });
        // The window of an empty repository serves only to reach the dialog.
        final MainWindow window = new MainWindow(context, display, new GitRepo(dir.resolve("any")).dir);
        window.open();
        final org.eclipse.swt.widgets.MenuItem repositoryMenu = window.getShell().getMenuBar().getItems()[0];
        // Fills the Repository menu so its items exist without the menu being shown.
        window.getActions().getMenu("Repository").fill(repositoryMenu.getMenu());
        PullRequestsTest.run(repositoryMenu.getMenu(), "Hosting Providers...");
    }

    /** Stores a GitHub Enterprise account of the stand-in with joe's token. */
    private void addAccount() {
        final HostingProviders providers = context.getHostingProviders();
        final HostingProviderType type = HostingProviders.findProviderById("github.enterprise");
        final ProviderSettings settings = (ProviderSettings) type.createEditable(new Object());
        settings.setServerUrl(ApiUrl.parse(stub.getUrl()));
        settings.getCredentials().setToken("t0ken");
        settings.setAccount("joe");
        settings.setName(type.suggestName(settings));
        final ConfigurableSite account = type.createConnection(providers.getUserContext());
        account.setEditable(settings);
        providers.saveProvider(account);
    }

    /** The dialog's step: fills the dialog's shell (by its title), then presses the button. */
    private void answer(String id, String title, java.util.function.Consumer<Shell> fill, String button) {
        steps.put(id, () -> {
            final Shell shell = shell(title);
            fill.accept(shell);
            HostingProvidersTest.click(shell, button);
        });
    }

    private Shell shell(String title) {
        // Only a visible shell with exactly this title; throws when there is none.
        return Arrays.stream(display.getShells()).filter(shell -> shell.getText().equals(title) && shell.isVisible()).findFirst().orElseThrow();
    }

    /** Runs the network call off the UI thread, as the program does, while the UI goes on. */
    private <T> T inBackground(java.util.concurrent.Callable<T> call) throws Exception {
        // Checked exceptions go out wrapped in CompletionException, which join() rethrows around
        // them.
        final CompletableFuture<T> result = CompletableFuture.supplyAsync(() -> {
            try {
                return call.call();
            } catch (Exception e) {
                throw new java.util.concurrent.CompletionException(e);
            }
        });
        // The UI thread keeps dispatching while waiting, or dialogs and steps the call queues
        // would never run; it sleeps only when no event is pending.
        while (!result.isDone()) {
            if (!display.readAndDispatch()) {
                Thread.sleep(5);
            }
        }
        return result.join();
    }
}
