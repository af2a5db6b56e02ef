package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

import com.miratra.norterex.graphql.github.ReadPullRequestCommentsQuery;
import com.miratra.norterex.graphql.github.SearchPullRequestsQuery;
import com.miratra.norterex.graphql.github.fragment.IssueComment;
import com.miratra.norterex.graphql.github.fragment.PullRequest;
import com.miratra.norterex.graphql.github.fragment.RepositoryResult;
import com.miratra.norterex.graphql.github.type.PullRequestMergeMethod;
import com.miratra.norterex.graphql.github.type.PullRequestReviewEvent;

/**
 * The GitHub repository that hosts a repository's remote, reached with the token of the GitHub account whose server the
 * remote's URL is on: it loads the repository's pull requests with their comments and the commits' line comments, and
 * changes them on the server.
 */
public final class GitHubClient extends SiteIndex implements CommentUpdater {

    /**
     * Page size of the GraphQL queries and of the REST comment pages; a REST page shorter than
     * this ends the paging.
     */
    private static final int PAGE_SIZE = 100;

    @NotNull
    private final AccountQuery query;
    @NotNull
    private final GitHubRepositoryId repository;
    @NotNull
    private final String account;
    @NotNull
    private final AppContext context;

    private GitHubClient(@NotNull List sites, @NotNull AccountQuery query, @NotNull GitHubRepositoryId repository, @NotNull String account,
                         @NotNull AppContext context) {
        super(sites);
        this.query = query;
        this.repository = repository;
        this.account = account;
        this.context = context;
    }

    /** The client of the first remote of the repository that a GitHub account hosts; null if none does. */
    @Nullable
    static GitHubClient open(@NotNull RepoSource source, @NotNull AppContext context) {
        final HostingProviders providers = context.getHostingProviders();
        for (RemoteEntry remote : (List<RemoteEntry>) source.getLocation().getRemotes()) {
            final ApiUrl url = remote.getUrl();
            // A remote without a URL gets no match and is passed over.
            final MatchResult match = url != null ? providers.matchAccounts(url, context.getDialogHandler()) : null;
            final ProviderRecord record = url != null ? EndpointResolver.resolve(url, null, false) : null;
            // Only sites of a URL that also resolves to an owner and name are tried; otherwise the
            // loop is empty.
            for (SiteMatch site : match != null && record != null ? (List<SiteMatch>) match.sites : List.<SiteMatch>of()) {
                // Only provider connections can give a token.
                if (!(site.site instanceof ProviderConnection connection)) {
                    continue;
                }
                final ProviderSettings settings;
                // An account whose session can't be resolved is skipped silently and the next site
                // is tried.
                try {
                    settings = (ProviderSettings) providers.resolveSession(connection, false, null);
                } catch (GitProcessException e) {
                    continue;
                }
                final String token = settings.getCredentials().getToken();
                // Without a token the API can't be called, so the next site is tried.
                if (token == null) {
                    continue;
                }
                final ProviderEndpoint endpoint = EndpointResolver.resolve(settings, HostingProviders.getCurrentSettings());
                final FingerprintStore fingerprints = HostingProviders.getCurrentSettings().getFingerprints();
                final AccountQuery query = new AccountQuery(endpoint, token, null, context.getProxySettings(),
                                                            new ConnectionConfig(NullTrackedStore.INSTANCE, context.getDialogHandler(), fingerprints), fingerprints,
                                                            new WindowActionEnvironment(context, source.getRepository().getPath(), ""), context.getDialogHandler());
                // A null repository name throws NullPointerException here rather than moving on to
                // the next site.
                final GitHubRepositoryId id = new GitHubRepositoryId(ApiUrl.parse(endpoint.getBaseUrl()), record.owner(), Objects.requireNonNull(record.name()));
                // The first usable site wins; later sites and remotes are not looked at. A missing
                // account name becomes an empty string.
                return new GitHubClient(List.of(new RepoMatch(new RepoKey(source.getRepository().getPath()), match)), query, id,
                                        LineSplitter.nullToEmpty(settings.getAccount()), context);
            }
        }
        return null;
    }

    /** The accounts that comment through the client. */
    @NotNull
    static List<String> accountsOf(@NotNull Object client) {
        // Throws ClassCastException for any client other than a GitHubClient.
        return List.of(((GitHubClient) client).account);
    }

    /** Loads the pull requests of the repository, their comments and the line comments of its commits into the state. */
    @Override
    public void load(@NotNull RepoModel2 state, @NotNull RepoHandle handle) throws GitException {
        try {
            // The state must be a GitHubCommentCache; any other state throws ClassCastException.
            load((GitHubCommentCache) state);
        } catch (IOException e) {
            // The repository goes into the message; the I/O failure stays as the cause.
            throw new GitException("Could not load the pull requests of " + repository.getRepo() + ": " + e.getMessage(), e);
        }
    }

    private void load(@NotNull GitHubCommentCache cache) throws IOException, GitException {
        // Only the set is replaced on each load; the per-request maps below are added to, not
        // cleared.
        cache.pullRequests = new LinkedHashSet<>();
        // The search matches open and closed requests alike; isOpen sorts them below.
        final SearchPullRequestsQuery.Search found = query.call((scope, cont) -> query.client.searchPullRequests(
                "repo:" + repository.getRepo() + " is:pr", PAGE_SIZE, null, cont));
        final Map<String, GitHubPullRequest> byId = new HashMap<>();
        for (SearchPullRequestsQuery.Node node : found.getNodes()) {
            // Search nodes can be null or other kinds of items; both are skipped.
            if (node == null || node.getPullRequest() == null) {
                continue;
            }
            final GitHubPullRequest request = new GitHubPullRequest(node.getPullRequest(), repository);
            // Keyed by GraphQL node id, which the comment query takes and hands back.
            byId.put(node.getPullRequest().getId(), request);
            cache.pullRequests.add(request);
            cache.localInfos.put(request, new LocalPullRequest(request, false, false));
            // Only open requests are indexed by their head commit.
            if (request.isOpen()) {
                cache.requestsByCommit.put(request.getHead(), request);
                cache.getEntries().put(request.getHead(), request);
            }
        }
        // Maps the one repository to the account the client comments as.
        final Map<RepositoryId, String> names = Map.of(repository, account);
        final List<ApiComment> comments = new ArrayList<>();
        // Without requests the comment query is not sent.
        if (!byId.isEmpty()) {
            final List<ReadPullRequestCommentsQuery.Node> nodes = query.call((scope, cont) -> query.client.readPullRequestComments(new ArrayList<>(byId.keySet()), PAGE_SIZE, cont));
            for (ReadPullRequestCommentsQuery.Node node : nodes) {
                if (node == null || node.getOnPullRequest() == null) {
                    continue;
                }
                final GitHubPullRequest request = byId.get(node.getOnPullRequest().getId());
                // A null comment list counts as empty.
                for (ReadPullRequestCommentsQuery.Node1 comment : Objects.requireNonNullElse(node.getOnPullRequest().getComments().getNodes(), List.<ReadPullRequestCommentsQuery.Node1>of())) {
                    if (comment != null) {
                        final IssueComment issueComment = comment.getIssueComment();
                        // The database id is parsed from its text; an absent id gives comment id
                        // 0.
                        final Object databaseId = issueComment.getDatabaseId();
                        // A comment without author is credited to "ghost", as GitHub shows deleted
                        // users.
                        comments.add(new PullComment(databaseId != null ? Long.parseLong(databaseId.toString()) : 0, issueComment.getId(), issueComment.getBody(),
                                                     author(issueComment.getAuthor() != null ? issueComment.getAuthor().getAuthor().getLogin() : "ghost", issueComment.getUpdatedAt()),
                                                     repository, request.getHead(), request.getWebUrl() + "#issuecomment-" + databaseId));
                    }
                }
            }
        }
        // Issue comments are grouped by commit; the commit line comments below also need a diff
        // source, since a position in a diff must be mapped to a line.
        cache.commentsByCommit = cache.groupComments(comments, names, cache.context);
        cache.commentTree = cache.collectComments(readCommitComments(), names, cache.getSource().getRepository(),
                                                  new CommitDiffSource(context.getGitExecutable()), cache.context);
    }

    /** The line comments on the repository's commits (REST API). */
    @NotNull
    private List<ApiComment> readCommitComments() throws IOException, GitException {
        final List<ApiComment> comments = new ArrayList<>();
        // Pages count from 1 and stop at the first short page; e.g. 200 comments take pages 1 and
        // 2 plus an empty page 3.
        for (int page = 1; ; page++) {
            final FetchContext.Reply reply = query.transport.get(query.endpoint.getApiUrl() + "/repos/" + repository.getRepo() + "/comments?per_page=" + PAGE_SIZE + "&page=" + page,
                                                                 Map.of("Authorization", "token " + query.token, "Accept", "application/vnd.github+json"));
            // Any failing page ends the whole read; comments of earlier pages are dropped.
            if (!reply.isSuccess()) {
                // The code is "http-" followed by the status, e.g. "http-404".
                throw new RequestException("http-" + reply.code(), "GitHub answered " + reply.code() + " for the commit comments of " + repository.getRepo(), null);
            }
            // JSON is read as YAML; SafeConstructor builds only plain maps, lists and scalars.
            final List<Map<String, Object>> entries = (List<Map<String, Object>>) new Yaml(new SafeConstructor(new LoaderOptions())).load(reply.text());
            for (Map<String, Object> comment : entries) {
                final Object line = comment.get("line");
                final Object position = comment.get("position");
                // Comments with no path, or with neither line nor position, lie on no line and are
                // skipped.
                if (comment.get("path") == null || line == null && position == null) {
                    continue;
                }
                comments.add(new GitHubCommitComment(((Number) comment.get("id")).longValue(), String.valueOf(comment.get("node_id")), String.valueOf(comment.get("body")),
                                                     author(String.valueOf(((Map) comment.get("user")).get("login")), comment.get("updated_at")), repository,
                                                     ObjectIds.parse(String.valueOf(comment.get("commit_id"))), (String) comment.get("html_url"),
                                                     UrlBuilder.parse(String.valueOf(comment.get("path"))), ((Number) (line != null ? line : position)).intValue(), line != null));
            }
            if (entries.size() < PAGE_SIZE) {
                break;
            }
        }
        return comments;
    }

    /**
     * The date may come as a Date or as ISO-8601 instant text; without a date the comment counts
     * as made now.
     */
    @NotNull
    private static AuthorInfo author(@NotNull String login, @Nullable Object date) {
        return new AuthorInfo(login, "", date instanceof Date parsed ? parsed : date != null ? Date.from(java.time.Instant.parse(date.toString())) : new Date());
    }

    /** Opens a pull request from the branch (pushed to the repository) into the base branch. */
    void createPullRequest(@NotNull String base, @NotNull String head, @NotNull String title, @NotNull String body) throws IOException {
        // Two calls, because the mutation needs the repository's node id, not its owner and name.
        final RepositoryResult info = query.call((scope, cont) -> query.client.getRepositoryInfo(repository.getOwner(), repository.getRepoName(), cont));
        final String repositoryId = info.getId();
        query.call((scope, cont) -> query.client.createPullRequest(base, head, title, repositoryId, body, false, PAGE_SIZE, cont));
    }

    /** Comments on the pull request. */
    @Override
    public void update(@NotNull Object pullRequest, @NotNull String text) throws IOException {
        // The object must be the GraphQL PullRequest, not a GitHubPullRequest; anything else
        // throws ClassCastException.
        query.call((scope, cont) -> query.client.addPullRequestIssueComment(((PullRequest) pullRequest).getId(), text, cont));
    }

    void editComment(@NotNull ApiComment comment, @NotNull String text) throws IOException {
        // Comments are addressed by node id, not database id.
        query.call((scope, cont) -> query.client.updateIssueComment(comment.getNodeId(), text, cont));
    }

    void deleteComment(@NotNull ApiComment comment) throws IOException {
        query.call((scope, cont) -> query.client.deleteIssueComment(comment.getNodeId(), cont));
    }

    void approve(@NotNull GitHubPullRequest request) throws IOException {
        // The review carries the head commit id the request was loaded with.
        query.call((scope, cont) -> query.client.approvePullRequest(request.getPullRequest().getId(), request.getHead().getName(), PullRequestReviewEvent.APPROVE,
                                                                    PAGE_SIZE, cont));
    }

    void merge(@NotNull GitHubPullRequest request) throws IOException {
        final PullRequest pullRequest = request.getPullRequest();
        // A merge commit with a message such as "Merge pull request #7 from feature".
        query.call((scope, cont) -> query.client.mergePullRequest(pullRequest.getId(), PullRequestMergeMethod.MERGE, "Merge pull request #"
                                                                  + pullRequest.getNumber() + " from " + pullRequest.getHeadRefName(), null, PAGE_SIZE, cont));
    }

    void close(@NotNull GitHubPullRequest request) throws IOException {
        query.call((scope, cont) -> query.client.closePullRequest(request.getPullRequest().getId(), PAGE_SIZE, cont));
    }
}
