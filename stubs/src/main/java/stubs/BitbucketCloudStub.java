package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Bitbucket Cloud (bitbucket.org), which cannot be had here: the part of its REST API 2.0 that NorteRex calls,
 * over HTTP on 127.0.0.1, for one user with an access token (Bearer on every request, else 401). In memory: repositories
 * ("workspace/slug"), the heads of their branches pushed, their pull requests and the comments on them; a pull request or
 * comment posted is listed from then on. NorteRex
 * reaches it through a Bitbucket account's "API URL", {@code http://localhost:<port>/2.0}.
 * Start: {@code java -cp stubs/target/classes stubs.BitbucketCloudStub <port> <user> <token> [<workspace>/<slug>]...}.
 */
public final class BitbucketCloudStub {

    private static final Pattern PULL_REQUESTS = Pattern.compile("/2\\.0/repositories/([^/]+/[^/]+)/pullrequests(?:/(\\d+)/comments)?");

    private final HttpServer server;
    private final String user;
    private final String token;
    private final List<String> repositories = new CopyOnWriteArrayList<>();
    private final List<PullRequest> pullRequests = new CopyOnWriteArrayList<>();
    /** The head commits of the repositories' branches, by "workspace/slug/branch". */
    private final Map<String, String> branches = new ConcurrentHashMap<>();

    private record PullRequest(String repository, int id, String title, String branch, String commit, List<String[]> comments) {
    }

    /** Starts the server at the port (0: a free one) for the user with the access token. */
    public BitbucketCloudStub(int port, String user, String token) throws IOException {
        this.user = user;
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/2.0/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addRepository(String fullName) {
        repositories.add(fullName);
    }

    /** An open pull request of the repository from the branch at the commit; its id. */
    public int addPullRequest(String repository, String title, String branch, String commit) {
        pullRequests.add(new PullRequest(repository, pullRequests.size() + 1, title, branch, commit, new CopyOnWriteArrayList<>()));
        return pullRequests.size();
    }

    /** The branch of the repository is at the commit, as after a push. */
    public void addBranch(String repository, String branch, String commit) {
        branches.put(repository + "/" + branch, commit);
    }

    /** The pull requests of the repository, as "#id title (branch, commit)". */
    public List<String> describePullRequests(String repository) {
        return pullRequests.stream().filter(request -> request.repository().equals(repository))
                           .map(request -> "#" + request.id() + " " + request.title() + " (" + request.branch() + ", " + request.commit() + ")").toList();
    }

    public void addComment(int pullRequest, String author, String text) {
        pullRequests.get(pullRequest - 1).comments().add(new String[]{author, text});
    }

    /** The comments of the pull request, as "author: text". */
    public List<String> getComments(int pullRequest) {
        return pullRequests.get(pullRequest - 1).comments().stream().map(comment -> comment[0] + ": " + comment[1]).toList();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Only the Bearer token passes here, while Bitbucket Cloud also accepts basic
        // authentication.
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            BitbucketServerStub.respond(exchange, 401, null);
            return;
        }
        final String path = exchange.getRequestURI().getPath();
        final Matcher matcher = PULL_REQUESTS.matcher(path);
        if (path.equals("/2.0/repositories")) {
            BitbucketServerStub.respond(exchange, 200, page(repositories.stream().map(BitbucketCloudStub::repository).toList()));
        } else if (matcher.matches() && repositories.contains(matcher.group(1)) && matcher.group(2) == null && exchange.getRequestMethod().equals("POST")) {
            final String json = BitbucketServerStub.body(exchange);
            final String branch = BitbucketServerStub.field(json, "name");
            final String commit = branches.get(matcher.group(1) + "/" + branch);
            if (commit == null) {
                BitbucketServerStub.respond(exchange, 400, null);
                return;
            }
            final int id = addPullRequest(matcher.group(1), BitbucketServerStub.field(json, "title"), branch, commit);
            BitbucketServerStub.respond(exchange, 201, pullRequest(pullRequests.get(id - 1)));
        } else if (matcher.matches() && repositories.contains(matcher.group(1)) && matcher.group(2) == null) {
            BitbucketServerStub.respond(exchange, 200, page(pullRequests.stream().filter(request -> request.repository().equals(matcher.group(1)))
                                                                        .map(BitbucketCloudStub::pullRequest).toList()));
        } else if (matcher.matches() && repositories.contains(matcher.group(1))) {
            final List<String[]> comments = pullRequests.get(Integer.parseInt(matcher.group(2)) - 1).comments();
            if (exchange.getRequestMethod().equals("POST")) {
                comments.add(new String[]{user, BitbucketServerStub.field(BitbucketServerStub.body(exchange), "raw")});
                BitbucketServerStub.respond(exchange, 201, comment(comments.size(), comments.getLast()));
            } else {
                final List<String> values = new ArrayList<>();
                for (int i = 0; i < comments.size(); i++) {
                    values.add(comment(i + 1, comments.get(i)));
                }
                BitbucketServerStub.respond(exchange, 200, page(values));
            }
        } else {
            BitbucketServerStub.respond(exchange, 404, null);
        }
    }

    private static String repository(String fullName) {
        return "{\"name\":" + BitbucketServerStub.quote(fullName.replaceFirst(".*/", "")) + ",\"full_name\":" + BitbucketServerStub.quote(fullName)
               + ",\"links\":{\"clone\":[{\"name\":\"https\",\"href\":" + BitbucketServerStub.quote("https://bitbucket.org/" + fullName + ".git")
               + "},{\"name\":\"ssh\",\"href\":" + BitbucketServerStub.quote("git@bitbucket.org:" + fullName + ".git") + "}]}}";
    }

    private static String pullRequest(PullRequest request) {
        return "{\"id\":" + request.id() + ",\"title\":" + BitbucketServerStub.quote(request.title()) + ",\"state\":\"OPEN\",\"source\":{\"branch\":{\"name\":"
               + BitbucketServerStub.quote(request.branch()) + "},\"commit\":{\"hash\":" + BitbucketServerStub.quote(request.commit())
               + "},\"repository\":{\"full_name\":" + BitbucketServerStub.quote(request.repository()) + "}},\"links\":{\"html\":{\"href\":"
               + BitbucketServerStub.quote("https://bitbucket.org/" + request.repository() + "/pull-requests/" + request.id()) + "}}}";
    }

    private static String comment(int id, String[] comment) {
        return "{\"id\":" + id + ",\"content\":{\"raw\":" + BitbucketServerStub.quote(comment[1]) + "},\"user\":{\"display_name\":"
               + BitbucketServerStub.quote(comment[0]) + "}}";
    }

    private static String page(List<String> values) {
        // Every list comes as one page with no "next" link, and pagelen is at least 10 whatever
        // page size was asked for. Bitbucket Cloud splits long lists and links the next page.
        return "{\"values\":[" + String.join(",", values) + "],\"pagelen\":" + Math.max(values.size(), 10) + "}";
    }

    public static void main(String[] args) throws IOException {
        final BitbucketCloudStub stub = new BitbucketCloudStub(Integer.parseInt(args[0]), args[1], args[2]);
        for (int i = 3; i < args.length; i++) {
            stub.addRepository(args[i]);
        }
        System.out.println("Bitbucket Cloud stand-in: API URL http://localhost:" + stub.getPort() + "/2.0");
    }
}
