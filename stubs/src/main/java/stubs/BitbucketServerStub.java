package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a Bitbucket Server (Atlassian Stash), which cannot be had here: the part of its REST API 1.0 that NorteRex
 * calls, over HTTP on 127.0.0.1, for one account (user and password by basic authentication on every request, else 401).
 * In memory: projects, repositories (the account's own ones in the project {@code ~<user>}; a fork knows its origin), pull
 * requests and their comments, the heads of the branches pushed; a pull request or comment posted is listed from then on. NorteRex reaches it through the "Server URL" of a
 * Bitbucket Server account, {@code http://localhost:<port>}.
 * Start: {@code java -cp stubs/target/classes stubs.BitbucketServerStub <port> <user> <password> [<project key>/<slug>]...}.
 */
public final class BitbucketServerStub {

    private static final Pattern REPOSITORY = Pattern.compile("projects/([^/]+)/repos/([^/]+)(/pull-requests(?:/(\\d+)/(activities|comments))?)?");

    private final HttpServer server;
    private final String user;
    private final String password;
    /** Project names by key. */
    private final Map<String, String> projects = new ConcurrentHashMap<>();
    /** The repositories ("KEY/slug") with their origins ("KEY/slug", "" if none), in the order added. */
    private final Map<String, String> repositories = new ConcurrentHashMap<>();
    private final List<PullRequest> pullRequests = new CopyOnWriteArrayList<>();
    /** The head commits of the repositories' branches, by "KEY/slug/branch". */
    private final Map<String, String> branches = new ConcurrentHashMap<>();

    private record PullRequest(String repository, int id, String title, String from, String to, String commit, List<String[]> comments) {
    }

    /** Starts the server at the port (0: a free one) for the account of the user with the password. */
    public BitbucketServerStub(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        projects.put("~" + user.toUpperCase(), user);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rest/api/1.0/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addProject(String key, String name) {
        projects.put(key.toUpperCase(), name);
    }

    /** A repository of the project ({@code ~USER} for the account's own), forked from the origin ("KEY/slug") if not null. */
    public void addRepository(String key, String slug, String origin) {
        repositories.put(key.toUpperCase() + "/" + slug, origin != null ? origin.toUpperCase().replaceFirst("/.*", "") + origin.replaceFirst("^[^/]*", "") : "");
    }

    /** An open pull request of the repository from the branch (at the commit) into the target branch; its id. */
    public int addPullRequest(String key, String slug, String title, String from, String to, String commit) {
        final int id = pullRequests.size() + 1;
        pullRequests.add(new PullRequest(key.toUpperCase() + "/" + slug, id, title, from, to, commit, new CopyOnWriteArrayList<>()));
        return id;
    }

    /** The branch of the repository is at the commit, as after a push. */
    public void addBranch(String key, String slug, String branch, String commit) {
        branches.put(key.toUpperCase() + "/" + slug + "/" + branch, commit);
    }

    /** The pull requests of the repository, as "#id title (from -> to, commit)". */
    public List<String> describePullRequests(String key, String slug) {
        return pullRequests.stream().filter(request -> request.repository().equals(key.toUpperCase() + "/" + slug))
                           .map(request -> "#" + request.id() + " " + request.title() + " (" + request.from() + " -> " + request.to() + ", " + request.commit() + ")")
                           .toList();
    }

    /** Adds the author's comment to the pull request. */
    public void addComment(int pullRequest, String author, String text) {
        pullRequests.get(pullRequest - 1).comments().add(new String[]{author, text});
    }

    /** The comments of the pull request, as "author: text". */
    public List<String> getComments(int pullRequest) {
        return pullRequests.get(pullRequest - 1).comments().stream().map(comment -> comment[0] + ": " + comment[1]).toList();
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            respond(exchange, 401, null);
            return;
        }
        // Clone and self links follow the request's Host header, while Bitbucket Server builds
        // them from its configured base URL.
        final String host = exchange.getRequestHeaders().getFirst("Host");
        final String path = exchange.getRequestURI().getPath().substring("/rest/api/1.0/".length());
        final Matcher matcher = REPOSITORY.matcher(path);
        if (path.equals("projects")) {
            respond(exchange, 200, page(projects.keySet().stream().filter(key -> !key.startsWith("~")).map(this::project).toList()));
        } else if (path.equals("users/" + user + "/repos")) {
            respond(exchange, 200, repositories(host, "~" + user.toUpperCase()));
        } else if (path.matches("projects/[^/]+/repos")) {
            respond(exchange, 200, repositories(host, path.split("/")[1].toUpperCase()));
        } else if (matcher.matches() && repositories.containsKey(matcher.group(1).toUpperCase() + "/" + matcher.group(2))) {
            final String repository = matcher.group(1).toUpperCase() + "/" + matcher.group(2);
            if (matcher.group(3) == null) {
                respond(exchange, 200, repository(host, repository));
            } else if (matcher.group(4) == null && exchange.getRequestMethod().equals("POST")) {
                final String json = body(exchange);
                final String from = field(json, "id").replaceFirst("^refs/heads/", "");
                final String commit = branches.get(repository + "/" + from);
                if (commit == null) {
                    respond(exchange, 400, null);
                    return;
                }
                final String to = field(json.substring(json.indexOf("\"toRef\"")), "id").replaceFirst("^refs/heads/", "");
                final int id = addPullRequest(matcher.group(1), matcher.group(2), field(json, "title"), from, to, commit);
                respond(exchange, 201, pullRequest(host, pullRequests.get(id - 1)));
            } else if (matcher.group(4) == null) {
                respond(exchange, 200, page(pullRequests.stream().filter(request -> request.repository().equals(repository))
                                                   .map(request -> pullRequest(host, request)).toList()));
            } else if (matcher.group(5).equals("activities")) {
                final List<String[]> comments = pullRequests.get(Integer.parseInt(matcher.group(4)) - 1).comments();
                final List<String> activities = new ArrayList<>();
                for (int i = 0; i < comments.size(); i++) {
                    activities.add("{\"id\":" + (i + 1) + ",\"action\":\"COMMENTED\",\"comment\":" + comment(i + 1, comments.get(i)) + "}");
                }
                respond(exchange, 200, page(activities));
            } else if (exchange.getRequestMethod().equals("POST")) {
                final String text = field(body(exchange), "text");
                final List<String[]> comments = pullRequests.get(Integer.parseInt(matcher.group(4)) - 1).comments();
                comments.add(new String[]{user, text});
                respond(exchange, 201, comment(comments.size(), comments.getLast()));
            } else {
                respond(exchange, 405, null);
            }
        } else {
            respond(exchange, 404, null);
        }
    }

    private String project(String key) {
        return "{\"key\":" + quote(key) + ",\"name\":" + quote(projects.get(key)) + "}";
    }

    private String repositories(String host, String key) {
        final Predicate<String> ofProject = repository -> repository.startsWith(key + "/");
        return page(repositories.keySet().stream().filter(ofProject).sorted().map(repository -> repository(host, repository)).toList());
    }

    /** The repository ("KEY/slug") with its project, clone links and origin. */
    private String repository(String host, String repository) {
        final String key = repository.substring(0, repository.indexOf('/'));
        final String slug = repository.substring(key.length() + 1);
        final String origin = repositories.getOrDefault(repository, "");
        final String path = key.toLowerCase() + "/" + slug + ".git";
        return "{\"slug\":" + quote(slug) + ",\"name\":" + quote(slug) + ",\"project\":" + project(key)
               + (origin.isEmpty() ? "" : ",\"origin\":" + repository(host, origin))
               + ",\"links\":{\"clone\":[{\"href\":" + quote("http://" + host + "/scm/" + path) + ",\"name\":\"http\"},{\"href\":"
               + quote("ssh://git@" + host.replaceFirst(":.*", "") + ":7999/" + path) + ",\"name\":\"ssh\"}]}}";
    }

    private String pullRequest(String host, PullRequest request) {
        final String repository = repository(host, request.repository());
        return "{\"id\":" + request.id() + ",\"title\":" + quote(request.title()) + ",\"state\":\"OPEN\",\"fromRef\":{\"id\":"
               + quote("refs/heads/" + request.from()) + ",\"displayId\":" + quote(request.from()) + ",\"latestCommit\":" + quote(request.commit())
               + ",\"repository\":" + repository + "},\"toRef\":{\"id\":" + quote("refs/heads/" + request.to()) + ",\"displayId\":" + quote(request.to())
               + ",\"repository\":" + repository + "},\"links\":{\"self\":[{\"href\":" + quote("http://" + host + "/projects/"
               + request.repository().replace("/", "/repos/") + "/pull-requests/" + request.id()) + "}]}}";
    }

    private static String comment(int id, String[] comment) {
        return "{\"id\":" + id + ",\"text\":" + quote(comment[1]) + ",\"author\":{\"name\":" + quote(comment[0]) + ",\"displayName\":" + quote(comment[0])
               + "},\"createdDate\":" + System.currentTimeMillis() + "}";
    }

    private static String page(List<String> values) {
        // Every list is one page from 0 with isLastPage true, and start and limit in the query are
        // ignored. Bitbucket Server pages by limit and gives nextPageStart while more follow.
        return "{\"values\":[" + String.join(",", values) + "],\"size\":" + values.size() + ",\"start\":0,\"isLastPage\":true}";
    }

    /** The text as a JSON string. */
    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    /** The value of the string field of the JSON object (first match). */
    static String field(String json, String name) {
        final Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1).replace("\\n", "\n").replace("\\\"", "\"").replace("\\\\", "\\") : "";
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void respond(HttpExchange exchange, int code, String json) throws IOException {
        final byte[] body = json != null ? json.getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        final BitbucketServerStub stub = new BitbucketServerStub(Integer.parseInt(args[0]), args[1], args[2]);
        for (int i = 3; i < args.length; i++) {
            stub.addProject(args[i].replaceFirst("/.*", ""), args[i].replaceFirst("/.*", ""));
            stub.addRepository(args[i].replaceFirst("/.*", ""), args[i].replaceFirst(".*/", ""), null);
        }
        System.out.println("Bitbucket Server stand-in: Server URL http://localhost:" + stub.getPort());
    }
}
