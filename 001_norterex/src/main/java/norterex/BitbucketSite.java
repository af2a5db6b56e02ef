package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The bitbucket.org repository a remote of the repository is on, with the account that reaches it (its API 2.0, with the account's token). */
public final class BitbucketSite extends SiteIndex {

    /** Where the repositories are shown. */
    public static final ApiUrl baseUrl = ApiUrl.parse("https://bitbucket.org");

    @NotNull
    private final BitbucketRepositoryId repositoryId;
    @NotNull
    private final BitbucketSettings account;
    @NotNull
    private final Transport transport;

    /**
     * A site always binds exactly one remote, so the index gets a one-element list.
     */
    BitbucketSite(@NotNull RemoteRepoBinding binding, @NotNull BitbucketRepositoryId repositoryId, @NotNull BitbucketSettings account,
                  @NotNull Transport transport) {
        super(List.of(binding));
        this.repositoryId = repositoryId;
        this.account = account;
        this.transport = transport;
    }

    /** The hosted repositories of the site (of a state of the Bitbucket provider). */
    @NotNull
    static Collection<RepositoryId> collect(@NotNull Object site) {
        // A site holds exactly one repository. An argument that is not a BitbucketSite throws
        // ClassCastException.
        return List.of(((BitbucketSite) site).repositoryId);
    }

    /** The repositories the account is a member of. */
    @NotNull
    static List<RepositoryInfo> listRepositories(@NotNull BitbucketSettings account, @NotNull DialogResultHandler handler) throws GitException {
        // Listing runs before any site exists, so it builds its own transport, with proxy settings
        // from the preferences and no tracked store.
        final Transport transport = new Transport(ProxySettings.fromPreferences(), new ConnectionConfig(NullTrackedStore.INSTANCE, handler));
        final List<RepositoryInfo> repositories = new ArrayList<>();
        for (Map<String, Object> repository : getAll(transport, account, "repositories?role=member")) {
            String url = null;
            // The first clone link is kept until a link matches the account's SSH preference; a
            // later matching link replaces an earlier one. With links [https, ssh], useSshUrl true
            // gives the ssh href and false keeps the https one.
            for (Map<String, Object> link : (List<Map<String, Object>>) ((Map<String, Object>) repository.get("links")).get("clone")) {
                if (url == null || "ssh".equals(link.get("name")) == account.isUseSshUrl()) {
                    url = (String) link.get("href");
                }
            }
            // The owner is full_name up to its first slash, so "team/repo" gives "team". A
            // repository without clone links fails the notNull check.
            repositories.add(new RepositoryInfo((String) repository.get("name"), ((String) repository.get("full_name")).replaceFirst("/.*", ""),
                                                ApiUrl.parse(Check.notNull(url))));
        }
        return repositories;
    }

    /** The repository's open pull requests and their comments. */
    @Override
    public void load(@NotNull RepoModel2 state, @NotNull RepoHandle repository) throws GitException {
        // Keeps the server's order. When two pull requests have the same head commit, the later
        // one replaces the earlier.
        final Map<ObjectId, Commentable> byHead = new LinkedHashMap<>();
        final List<RepoEntry> comments = new ArrayList<>();
        final Map<Object, String> authors = new HashMap<>();
        // Each open pull request costs one more paged request for its comments.
        for (Map<String, Object> values : getAll(transport, account, pullRequests() + "?state=OPEN")) {
            final Map<String, Object> source = (Map<String, Object>) values.get("source");
            final Map<String, Object> html = (Map<String, Object>) ((Map<String, Object>) values.get("links")).get("html");
            final String from = (String) ((Map<String, Object>) source.get("repository")).get("full_name");
            final BitbucketItem item = new BitbucketItem(((Number) values.get("id")).longValue(), (String) values.get("title"),
                                                         ObjectIds.parse((String) ((Map<String, Object>) source.get("commit")).get("hash")),
                                                         new BranchSpec(ApiUrl.create(baseUrl, UrlBuilder.parse(from + ".git")),
                                                                        (String) ((Map<String, Object>) source.get("branch")).get("name")),
                                                         html != null ? (String) html.get("href") : null, repositoryId);
            byHead.put(item.getHead(), item);
            for (Map<String, Object> comment : getAll(transport, account, pullRequests() + "/" + item.getNumber() + "/comments")) {
                // A missing "deleted" value counts as not deleted.
                if (!Boolean.TRUE.equals(comment.get("deleted"))) {
                    final BitbucketCommitComment entry = new BitbucketCommitComment(((Number) comment.get("id")).longValue(), item,
                            (String) ((Map<String, Object>) comment.get("content")).get("raw"),
                            (String) ((Map<String, Object>) comment.get("user")).get("display_name"));
                    comments.add(entry);
                    authors.put(entry.getKey(), entry.author());
                }
            }
        }
        // The state is set only after every page has been read. A failing request throws before
        // this, which leaves the state as it was.
        state.setPullRequests(byHead, comments, authors, repository);
    }

    /** Comments on the open pull request whose head the commit is (as the server knows it now). */
    void addComment(@NotNull ObjectId head, @NotNull String text) throws GitException {
        // Reads the open pull requests from the server again rather than the loaded state, so the
        // head is matched as the server knows it now. Only the first match gets the comment.
        for (Map<String, Object> values : getAll(transport, account, pullRequests() + "?state=OPEN")) {
            if (head.getName().equals(((Map<String, Object>) ((Map<String, Object>) values.get("source")).get("commit")).get("hash"))) {
                send(transport, account, "POST", pullRequests() + "/" + values.get("id") + "/comments", "{\"content\":{\"raw\":" + StashSession.quote(text) + "}}");
                return;
            }
        }
        throw new GitException("No pull request has the commit " + head.getName());
    }

    /** Opens a pull request from the branch into the target branch. */
    void createPullRequest(@NotNull String title, @NotNull String branch, @NotNull String target) throws GitException {
        // The JSON is written by hand. Every value goes through StashSession.quote.
        send(transport, account, "POST", pullRequests(), "{\"title\":" + StashSession.quote(title) + ",\"source\":{\"branch\":{\"name\":"
                                                         + StashSession.quote(branch) + "}},\"destination\":{\"branch\":{\"name\":" + StashSession.quote(target) + "}}}");
    }

    /** Sends the request about a comment of one of the pull requests; the comment and its pull request are known by the comment's number. */
    void changeComment(@NotNull String method, long comment, @NotNull RepoModel2 state, @Nullable String json) throws GitException {
        // Searches the loaded state, not the server. Comments by commit must have been loaded, and
        // a comment not loaded yet ends in the exception below.
        for (Object each : Check.notNull(state.getCommentsByCommit()).values()) {
            for (CommentEntry entry : (List<CommentEntry>) each) {
                if (entry.getEntry() instanceof BitbucketCommitComment known && known.number() == comment) {
                    // POST goes to the comments collection; other methods address the comment
                    // itself. For example, PUT of comment 7 on pull request 3 goes to
                    // ".../pullrequests/3/comments/7".
                    send(transport, account, method, pullRequests() + "/" + known.request().getNumber() + "/comments" + (method.equals("POST") ? "" : "/" + comment),
                         json);
                    return;
                }
            }
        }
        throw new GitException("No pull request has the comment " + comment);
    }

    void decline(@NotNull BitbucketItem request) throws GitException {
        send(transport, account, "POST", pullRequests() + "/" + request.getNumber() + "/decline", null);
    }

    @NotNull
    private String pullRequests() {
        return "repositories/" + repositoryId.getRepoName() + "/pullrequests";
    }

    /** The values of all pages of the resource below the API's URL. */
    @NotNull
    private static List<Map<String, Object>> getAll(@NotNull Transport transport, @NotNull BitbucketSettings account, @NotNull String resource)
            throws GitException {
        final List<Map<String, Object>> values = new ArrayList<>();
        // Trailing slashes of the API root are dropped before the single "/" is added, so "root//"
        // + "repositories" gives "root/repositories".
        String next = account.getApiRoot().toUrlString(false).replaceFirst("/*$", "") + "/" + resource;
        // Follows each page's "next" URL as the server gives it, until a page has none.
        while (next != null) {
            final Map<String, Object> page = (Map<String, Object>) StashSession.send(transport, "GET", next, authorization(account), null);
            values.addAll((List<Map<String, Object>>) Check.notNull(page).get("values"));
            next = (String) page.get("next");
        }
        return values;
    }

    private static void send(@NotNull Transport transport, @NotNull BitbucketSettings account, @NotNull String method, @NotNull String resource,
                             @Nullable String json) throws GitException {
        StashSession.send(transport, method, account.getApiRoot().toUrlString(false).replaceFirst("/*$", "") + "/" + resource, authorization(account), json);
    }

    @NotNull
    private static String authorization(@NotNull BitbucketSettings account) throws GitException {
        final BitbucketAccount login = account.getAccount();
        // Without a token, no request is sent.
        if (login == null) {
            throw new GitException("The Bitbucket account " + account.getUser() + " has no access token.");
        }
        // The token goes into a bearer Authorization header value.
        return "Bearer " + login.getToken().getToken();
    }
}
