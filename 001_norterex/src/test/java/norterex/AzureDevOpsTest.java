package norterex;

import static norterex.HostingProvidersTest.click;
import static norterex.HostingProvidersTest.clickMenuItem;
import static norterex.HostingProvidersTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubs.AzureDevOpsStub;

/** Azure DevOps accounts and pull requests, against the stand-in: a server account reaches it by its root URL, the cloud through the proxy. */
class AzureDevOpsTest {

    /**
     * The stub user's token: addThroughDialog types it after a wrong one, and openRepository
     * stores it in the account.
     */
    private static final String TOKEN = "pat-of-ann";

    @TempDir
    Path tmp;
    private final Display display = Display.getDefault();
    /**
     * Ids of every dialog asked, in order; the test thread reads it while the handler adds to it.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /** What the test does in a dialog, by dialog id; other dialogs are cancelled unopened. */
    private final Map<String, Runnable> steps = new HashMap<>();
    /**
     * A step is used once, since it is removed: asking the same dialog again cancels it with -1
     * unless the test put a new step.
     */
    private final DialogResultHandler handler = (id, answers, ask) -> {
        asked.add(id);
        final Runnable step = steps.remove(id);
        if (step == null) {
            return -1;
        }
        // The step is queued before ask opens the dialog, so it runs from the UI thread's event
        // loop while the dialog is shown and can find it by title.
        display.asyncExec(step);
        return ask.getAsInt();
    };
    private AzureDevOpsStub stub;
    private String server;
    private AppContext context;
    private int pullRequest;

    @BeforeEach
    void start() throws Exception {
        // Settings go under the test's temporary folder, so each test starts with no accounts;
        // stop clears the property.
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, tmp.resolve("settings").toString());
        stub = new AzureDevOpsStub(0, 0);
        stub.addUser(TOKEN, "u1", "Ann", "ann@example.com");
        // The root URL of a server account; its path is the collection under which the stub's
        // repository is added below.
        server = "http://127.0.0.1:" + stub.getPort() + "/tfs/DefaultCollection";
        // This clone URL is the origin createPullRequest gives the local repository.
        stub.addRepository("tfs/DefaultCollection", "Project", "repo", server + "/Project/_git/repo");
    }

    @AfterEach
    void stop() throws Exception {
        stub.stop();
        // Open shells are disposed so a dialog left by a failed test doesn't stay for the next
        // one.
        Arrays.stream(display.getShells()).forEach(Shell::dispose);
        if (context != null) {
            context.close();
        }
        Hook.stop();
        // The proxy properties are cleared here too, since only the cloud test sets them.
        for (String key : List.of(AppPaths.SETTINGS_DIR_PROPERTY, "proxy.host", "proxy.port")) {
            System.clearProperty(key);
        }
    }

    @Test
    void aServerAccountIsAddedWithItsTokenAfterAWrongTokenIsRefused() throws Exception {
        // The server page's first Text takes the root URL and its second the token.
        addThroughDialog("Azure DevOps Server", page -> find(page, Text.class).get(0).setText(server), 1);
        try (AppContext context = new AppContext(handler)) {
            final List<ConfigurableSite> accounts = context.getHostingProviders().getConfiguredProviders();
            assertEquals(List.of("Azure DevOps Server"), accounts.stream().map(ConfigurableSite::getName).toList());
            // The saved account gives back the typed root URL unchanged.
            assertEquals(server, ((AzureSite) accounts.getFirst()).buildEditable().toUrlString(false));
        }
    }

    @Test
    void theRepositoriesOfEachOrganizationOfACloudAccountAreListed() throws Exception {
        // Two organizations, each with one repository under the cloud host.
        stub.addRepository("acme", "Web", "site", "https://dev.azure.com/acme/Web/_git/site");
        stub.addRepository("other", "Tools", "cli", "https://dev.azure.com/other/Tools/_git/cli");
        // The proxy properties route the account's requests for the cloud hosts to the stub.
        System.setProperty("proxy.host", "127.0.0.1");
        System.setProperty("proxy.port", String.valueOf(stub.getProxyPort()));
        // The cloud page needs no field but the token, its first Text.
        addThroughDialog("Azure DevOps", page -> { }, 0);
        try (AppContext context = new AppContext(handler)) {
            final HostingProviderType cloud = HostingProviders.findProviderById("azure.com");
            final ConfigurableSite added = context.getHostingProviders().getConfiguredProviders().getFirst();
            final AzureSiteState account = (AzureSiteState) context.getHostingProviders().resolveSession(added, false, null);
            assertEquals(TOKEN, account.getManualAccessToken().getValue());
            // Repositories are listed as organization / project / name, organization by
            // organization; the server repository added in start is not among them.
            assertEquals(List.of("acme / Web / site", "other / Tools / cli"),
                         cloud.createLister(handler).listRepositories(account).getRepositories().stream().map(Object::toString).toList());
            // The user id and email come from the stub user added in start.
            assertEquals(List.of("u1", "ann@example.com"), List.of(account.getUserId(), account.getEmail()));
        }
    }

    @Test
    void theActivePullRequestsOfTheRepositoryAreListed() throws Exception {
        // a comment on a removed line has only the left side's position
        stub.addThread("tfs/DefaultCollection", "Project", "repo", createPullRequest(), TOKEN, "a.txt", 2, "Gone?");
        // The thread's right-side start is moved to the left side, as for a removed line; the pull
        // request must still be listed.
        final JsonObject position = threads().get(0).getAsJsonObject().getAsJsonObject("threadContext");
        position.add("leftFileStart", position.remove("rightFileStart"));
        final MainWindow window = openRepository();
        PullRequestsTest.await(window, "Pull Requests", List.of("#" + pullRequest + " Topic work (topic \u2192 main)"));
    }

    @Test
    void aCommitCommentAndALineCommentAreAddedToThePullRequest() throws Exception {
        final MainWindow window = openRepository();
        PullRequestsTest.selectCommit(window, "topic work");
        // Steps are put before the menu item runs, because the handler looks them up when the
        // dialog is asked.
        answer("sgReviewAddComment", "Add Comment", shell -> PullRequestsTest.type(shell, "Looks good"), "OK");
        PullRequestsTest.runLogMenuItem(window, "Add Azure DevOps Comment");
        PullRequestsTest.await(window, "Comments", List.of("Ann: Looks good"));

        // A line comment asks two dialogs in turn: file and line (here 3, the line topic adds),
        // then the text.
        answer("sgReviewLineComment", "Add Line Comment", shell -> {
            PullRequestsTest.type(shell, "a.txt");
            find(shell, Spinner.class).getFirst().setSelection(3);
        }, "OK");
        answer("sgReviewAddComment", "Add Comment", shell -> PullRequestsTest.type(shell, "Why three?"), "OK");
        PullRequestsTest.runMenuItem(window, null, "Add Line Comment...");
        PullRequestsTest.await(window, "Comments", List.of("Ann: Looks good", "a.txt:3 Ann: Why three?"));
        // The line comment's thread follows the commit comment's; the stub stores its path with a
        // leading slash.
        assertEquals("/a.txt", threads().get(1).getAsJsonObject().getAsJsonObject("threadContext").get("filePath").getAsString());
    }

    @Test
    void aLineCommentIsAnsweredEditedAndDeleted() throws Exception {
        stub.addThread("tfs/DefaultCollection", "Project", "repo", createPullRequest(), TOKEN, "a.txt", 2, "Why?");
        final MainWindow window = openRepository();
        PullRequestsTest.selectCommit(window, "topic work");
        PullRequestsTest.await(window, "Comments", List.of("a.txt:2 Ann: Why?"));

        answer("sgHostedReplyComment", "Reply Comment", shell -> PullRequestsTest.type(shell, "Because."), "OK");
        PullRequestsTest.runMenuItem(window, "a.txt:2 Ann: Why?", "Reply Comment");
        // The reply shows below the thread's first comment, not as a comment of its own.
        LogGraphTest.await(() -> replies(window).equals(List.of("a.txt:2 Ann: Because.")));

        answer("sgHostedEditComment", "Edit Azure DevOps Comment", shell -> PullRequestsTest.type(shell, "Why 2?"), "OK");
        PullRequestsTest.runMenuItem(window, "a.txt:2 Ann: Why?", "Edit Comment");
        PullRequestsTest.await(window, "Comments", List.of("a.txt:2 Ann: Why 2?"));

        // The item is found by its text, so the deleted one is the reply, not the edited comment.
        PullRequestsTest.runMenuItem(window, "a.txt:2 Ann: Because.", "Delete Comment");
        LogGraphTest.await(() -> replies(window).isEmpty());
        // The stub keeps the deleted reply, flagged isDeleted, after the edited first comment.
        final JsonArray comments = threads().get(0).getAsJsonObject().getAsJsonArray("comments");
        assertEquals(List.of("Why 2?", "true"), List.of(comments.get(0).getAsJsonObject().get("content").getAsString(),
                                                          comments.get(1).getAsJsonObject().get("isDeleted").getAsString()));
    }

    @Test
    void aRejectedPullRequestIsAbandoned() throws Exception {
        final MainWindow window = openRepository();
        final String request = "#" + pullRequest + " Topic work (topic \u2192 main)";
        PullRequestsTest.await(window, "Pull Requests", List.of(request));
        // Rejecting abandons the pull request, which leaves the active list.
        PullRequestsTest.runMenuItem(window, request, "Reject Pull Request");
        PullRequestsTest.await(window, "Pull Requests", List.of());
        assertEquals("abandoned", stub.getPullRequest("tfs/DefaultCollection", "Project", "repo", pullRequest).get("status").getAsString());
    }

    /**
     * A repository whose remote is the stand-in's repository, of a server account added as the dialog adds it (after its
     * check), with the pull request of its branch "topic", fetched to its local branch; its window.
     */
    private MainWindow openRepository() throws Exception {
        // Tests that add threads create the pull request first; the others get it here, since the
        // window opens repo.
        if (pullRequest == 0) {
            createPullRequest();
        }
        Hook.start();
        // Kept in the field, so stop closes it.
        context = LogGraphTest.licensed(new AppContext(handler));
        final HostingProviders providers = context.getHostingProviders();
        final HostingProviderType type = HostingProviders.findProviderById("azure.onPremise");
        // The account is built as the dialog's editor builds it: root URL, token, suggested name.
        final AzureSiteState settings = (AzureSiteState) type.createEditable(new Object());
        settings.setRootUrl(ApiUrl.parse(server));
        settings.getManualAccessToken().setValue(TOKEN);
        settings.setName(type.suggestName(settings));
        // The repositories are loaded on the context's executor and waited for, so the account is
        // saved only after this check.
        context.getExecutor().submit(() -> {
            type.loadRepositories(settings, ErrorReporter.DEFAULT, handler);
            return null;
        }).get();
        final ConfigurableSite account = type.createConnection(providers.getUserContext());
        account.setEditable(settings);
        providers.saveProvider(account);
        final MainWindow window = new MainWindow(context, display, repo.dir);
        window.open();
        // Waits for the commits and for exactly one pull request, so tests may act on both at
        // once.
        LogGraphTest.await(() -> window.getLog().getRows().size() > 1 && PullRequestsTest.children(window, "Pull Requests").size() == 1);
        return window;
    }

    /**
     * Set by createPullRequest; openRepository opens it.
     */
    private GitRepo repo;

    /**
     * Adds an account of the type through the Hosting Providers dialog: the page filled, its token field (the page's Text of
     * that index) typed with a wrong token, then with the user's one; the wrong one is refused.
     */
    private void addThroughDialog(String type, Consumer<Shell> fill, int tokenField) throws Exception {
        steps.put("sgHostingProviders", () -> {
            final Shell dialog = shell("Hosting Providers");
            final Combo types = find(dialog, Combo.class).getFirst();
            // The type is picked by its shown name.
            types.select(Arrays.asList(types.getItems()).indexOf(type));
            click(dialog, "Add...");
            click(dialog, "Close");
        });
        steps.put("sgHostingProviderAdd", () -> {
            final Shell page = shell("Add Hosting Provider");
            fill.accept(page);
            // The wrong token is added first; it must be refused with one error dialog, and the
            // page stays open for the right one.
            find(page, Text.class).get(tokenField).setText("wrong");
            click(page, "Add");
            find(page, Text.class).get(tokenField).setText(TOKEN);
            click(page, "Add");
            // If the second Add left the page open, it is cancelled so the dialog can close and
            // the count below fails.
            if (!page.isDisposed()) {
                click(page, Strings.getCancel());
            }
        });
        Hook.start();
        try (AppContext context = new AppContext(handler)) {
            for (String host : List.of("dev.azure.com", "app.vssps.visualstudio.com")) {
                // The stub's certificate is trusted for both cloud hosts by its SHA fingerprint,
                // since their requests reach the stub through the proxy.
                context.getHostingProviders().setFingerprint(host, FingerprintTrustManager.computeFingerprint(stub.getCertificate(), "SHA"));
            }
            // The menu is opened on the folder createPullRequest also uses.
            clickMenuItem(context, new GitRepo(tmp.resolve("repo")).dir, "Hosting Providers...");
        }
        // Only the wrong token is refused: exactly one error dialog for the whole run.
        assertEquals(1, asked.stream().filter("error"::equals).count());
    }

    private int createPullRequest() throws Exception {
        repo = new GitRepo(tmp.resolve("repo"));
        // main holds two lines; topic adds line three, which the line comment test points at.
        repo.write("a.txt", "one\ntwo\n");
        repo.commit("first");
        repo.git("checkout", "-q", "-b", "topic");
        repo.write("a.txt", "one\ntwo\nthree\n");
        repo.commit("topic work");
        // GitRepo's first branch is main, the pull request's target.
        repo.git("checkout", "-q", "main");
        // Origin is the stub's clone URL, so the window can match it to the server account.
        repo.git("remote", "add", "origin", server + "/Project/_git/repo");
        final String head = repo.git("rev-parse", "topic").trim();
        pullRequest = stub.addPullRequest("tfs/DefaultCollection", "Project", "repo", "topic", "main", head, "Topic work");
        // The pull request's head as local branch pr/<id>, so nothing has to be fetched.
        repo.git("branch", "pr/" + pullRequest, head);
        return pullRequest;
    }

    private JsonArray threads() {
        return stub.getPullRequest("tfs/DefaultCollection", "Project", "repo", pullRequest).getAsJsonArray("threads");
    }

    /** The texts of the replies below the first comment of the "Comments" group. */
    private static List<String> replies(MainWindow window) {
        final TreeItem comments = PullRequestsTest.group(window, "Comments");
        // Empty while the group is missing or has no comment yet, so it can be polled.
        return comments == null || comments.getItemCount() == 0 ? List.of()
                : Arrays.stream(comments.getItems()[0].getItems()).map(TreeItem::getText).toList();
    }

    /** The dialog's step: fills the dialog's shell (by its title), then presses the button. */
    private void answer(String id, String title, Consumer<Shell> fill, String button) {
        steps.put(id, () -> {
            final Shell shell = shell(title);
            fill.accept(shell);
            click(shell, button);
        });
    }

    private Shell shell(String title) {
        // Only a visible shell counts; throws while none has the title.
        return Arrays.stream(display.getShells()).filter(shell -> shell.getText().equals(title) && shell.isVisible()).findFirst().orElseThrow();
    }
}
