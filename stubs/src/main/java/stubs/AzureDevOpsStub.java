package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Azure DevOps (REST, api-version 7.1), which cannot be had here. It holds in memory the users with their
 * personal access tokens (sent as basic authentication, any user name; a wrong one gets 401), the organizations (or a
 * server's collections, e.g. {@code tfs/DefaultCollection}) with their projects' repositories, and the repositories'
 * pull requests with their comment threads, which the requests change. It answers:
 * {@code GET /_apis/profile/profiles/me} and {@code GET /_apis/accounts} (the user and the cloud organizations, at
 * app.vssps.visualstudio.com), {@code GET /<org>/_apis/git/repositories},
 * {@code GET /<org>/<project>/_apis/git/repositories/<repo>/pullrequests}, {@code PATCH .../pullrequests/<id>} (status),
 * {@code GET} and {@code POST .../pullrequests/<id>/threads}, {@code POST .../threads/<thread>/comments} (reply),
 * {@code PATCH} and {@code DELETE .../threads/<thread>/comments/<comment>}.
 * An Azure DevOps Server account reaches it directly: its root URL {@code http://127.0.0.1:<port>/<collection>}. The
 * cloud (dev.azure.com, app.vssps.visualstudio.com) is reached through NorteRex's proxy preferences, as for
 * {@link HostingServiceStub}. Start: {@code java -cp stubs/target/classes:<gson.jar> stubs.AzureDevOpsStub <proxy port>
 * <port> <token>}; the user of the token then has the collection {@code tfs/DefaultCollection} with project
 * {@code Project}, repository {@code repo}.
 */
public final class AzureDevOpsStub extends HostingServiceStub {

    private static final Pattern PULL_REQUESTS = Pattern.compile(
            "([^/]+)/_apis/git/repositories/([^/]+)/pullrequests(?:/(\\d+)(?:/threads(?:/(\\d+)(?:/comments(?:/(\\d+))?)?)?)?)?",
            Pattern.CASE_INSENSITIVE);

    private final HttpServer direct;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> repositories = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    /** Starts the proxy (for the cloud's hosts) and the server at the ports (0: free ones). */
    public AzureDevOpsStub(int proxyPort, int port) throws IOException {
        super(proxyPort, "", "", "dev.azure.com", "app.vssps.visualstudio.com");
        direct = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        direct.createContext("/", this::handle);
        direct.start();
    }

    /** The port of the server that Azure DevOps Server accounts reach directly. */
    public int getPort() {
        return direct.getAddress().getPort();
    }

    public void addUser(String token, String id, String name, String email) {
        final JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("displayName", name);
        user.addProperty("emailAddress", email);
        users.put(token, user);
    }

    public void addRepository(String organization, String project, String name, String remoteUrl) {
        final JsonObject repository = new JsonObject();
        repository.addProperty("id", String.valueOf(ids.incrementAndGet()));
        repository.addProperty("name", name);
        final JsonObject projectObject = new JsonObject();
        projectObject.addProperty("name", project);
        repository.add("project", projectObject);
        repository.addProperty("remoteUrl", remoteUrl);
        repository.add("pullRequests", new JsonArray());
        repositories.computeIfAbsent(organization, key -> new ArrayList<>()).add(repository);
    }

    /** Adds an active pull request from the source branch (at the commit) into the target branch; returns its id. */
    public int addPullRequest(String organization, String project, String repository, String source, String target, String commit, String title) {
        final int id = ids.incrementAndGet();
        final JsonObject request = new JsonObject();
        request.addProperty("pullRequestId", id);
        request.addProperty("title", title);
        request.addProperty("description", "");
        request.addProperty("status", "active");
        request.addProperty("sourceRefName", "refs/heads/" + source);
        request.addProperty("targetRefName", "refs/heads/" + target);
        final JsonObject head = new JsonObject();
        head.addProperty("commitId", commit);
        request.add("lastMergeSourceCommit", head);
        request.add("threads", new JsonArray());
        find(organization, project, repository).getAsJsonArray("pullRequests").add(request);
        return id;
    }

    /** Adds a thread with the comment of the token's user on the line of the file (on the pull request if the file is null). */
    public synchronized void addThread(String organization, String project, String repository, int pullRequest, String token, String file, int line,
                                       String text) {
        final JsonObject body = new JsonObject();
        if (file != null) {
            final JsonObject start = new JsonObject();
            start.addProperty("line", line);
            final JsonObject context = new JsonObject();
            context.addProperty("filePath", "/" + file);
            context.add("rightFileStart", start);
            body.add("threadContext", context);
        }
        final JsonObject comment = new JsonObject();
        comment.addProperty("content", text);
        final JsonArray comments = new JsonArray();
        comments.add(comment);
        body.add("comments", comments);
        final Matcher path = PULL_REQUESTS.matcher(project + "/_apis/git/repositories/" + repository + "/pullrequests/" + pullRequest + "/threads");
        path.matches();
        answer(users.get(token), "POST", organization, path, "", body);
    }

    /** The pull request with its threads, as the requests left it. */
    public synchronized JsonObject getPullRequest(String organization, String project, String repository, int id) {
        return pullRequest(find(organization, project, repository), id);
    }

    public void stop() throws IOException {
        super.stop();
        direct.stop(0);
    }

    @Override
    protected String answer(String host, String path) {
        return null;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        final String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        final String token = authorization.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).replaceFirst("^[^:]*:", "")
                : authorization.replaceFirst("^Bearer ", "");
        final JsonObject user = users.get(token);
        final byte[] input = exchange.getRequestBody().readAllBytes();
        final JsonElement body = input.length > 0 ? JsonParser.parseString(new String(input, StandardCharsets.UTF_8)) : null;
        final String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "");
        final String query = String.valueOf(exchange.getRequestURI().getQuery());
        final JsonElement answer;
        synchronized (this) {
            answer = user != null ? answer(user, exchange.getRequestMethod(), path, query, body) : null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(user != null ? 404 : 401, -1);
            exchange.close();
            return;
        }
        final byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(JsonObject user, String method, String path, String query, JsonElement body) {
        if (path.equals("_apis/profile/profiles/me")) {
            return user;
        }
        if (path.equals("_apis/accounts")) {
            final JsonArray accounts = new JsonArray();
            repositories.keySet().stream().filter(name -> !name.contains("/")).sorted().forEach(name -> {
                final JsonObject account = new JsonObject();
                account.addProperty("accountName", name);
                accounts.add(account);
            });
            return list(accounts);
        }
        for (Map.Entry<String, List<JsonObject>> organization : repositories.entrySet()) {
            if (!path.startsWith(organization.getKey() + "/")) {
                continue;
            }
            final String rest = path.substring(organization.getKey().length() + 1);
            if (rest.equals("_apis/git/repositories") && method.equals("GET")) {
                final JsonArray result = new JsonArray();
                organization.getValue().forEach(repository -> result.add(strip(repository, "pullRequests")));
                return list(result);
            }
            final Matcher matcher = PULL_REQUESTS.matcher(rest);
            if (matcher.matches()) {
                return answer(user, method, organization.getKey(), matcher, query, body);
            }
        }
        return null;
    }

    private JsonElement answer(JsonObject user, String method, String organization, Matcher path, String query, JsonElement body) {
        final JsonObject repository = find(organization, path.group(1), path.group(2));
        if (repository == null) {
            return null;
        }
        if (path.group(3) == null) {
            final JsonArray result = new JsonArray();
            for (JsonElement request : repository.getAsJsonArray("pullRequests")) {
                // Any searchCriteria.status other than all gives only active pull requests here,
                // while the service filters by the given status, such as completed or abandoned.
                if (query.contains("searchCriteria.status=all") || request.getAsJsonObject().get("status").getAsString().equals("active")) {
                    result.add(strip(request.getAsJsonObject(), "threads"));
                }
            }
            return list(result);
        }
        final JsonObject request = pullRequest(repository, Integer.parseInt(path.group(3)));
        if (request == null) {
            return null;
        }
        final JsonArray threads = request.getAsJsonArray("threads");
        if (path.group(0).endsWith("/" + path.group(3))) {
            if (method.equals("PATCH")) {
                // Only status is taken from the body, and other fields such as title or
                // description are ignored here. The service's pull request update also changes
                // those.
                request.addProperty("status", body.getAsJsonObject().get("status").getAsString());
            }
            return strip(request, "threads");
        }
        if (path.group(4) == null) {
            if (method.equals("POST")) {
                final JsonObject thread = new JsonObject();
                thread.addProperty("id", ids.incrementAndGet());
                thread.add("threadContext", body.getAsJsonObject().get("threadContext"));
                thread.add("comments", new JsonArray());
                threads.add(thread);
                addComment(thread, user, body.getAsJsonObject().getAsJsonArray("comments").get(0).getAsJsonObject());
                return thread;
            }
            return method.equals("GET") ? list(threads) : null;
        }
        final JsonObject thread = byId(threads, "id", Integer.parseInt(path.group(4)));
        if (thread == null || path.group(0).endsWith("/" + path.group(4))) {
            return thread;
        }
        if (path.group(5) == null) {
            return method.equals("POST") ? addComment(thread, user, body.getAsJsonObject()) : null;
        }
        final JsonObject comment = byId(thread.getAsJsonArray("comments"), "id", Integer.parseInt(path.group(5)));
        if (comment == null || !comment.get("author").getAsJsonObject().get("id").equals(user.get("id"))) {
            return null;
        }
        if (method.equals("PATCH")) {
            comment.addProperty("content", body.getAsJsonObject().get("content").getAsString());
        } else if (method.equals("DELETE")) {
            comment.addProperty("isDeleted", true);
        }
        return comment;
    }

    private JsonObject addComment(JsonObject thread, JsonObject user, JsonObject given) {
        final JsonArray comments = thread.getAsJsonArray("comments");
        final JsonObject comment = new JsonObject();
        comment.addProperty("id", comments.size() + 1);
        comment.addProperty("parentCommentId", given.has("parentCommentId") ? given.get("parentCommentId").getAsInt() : 0);
        comment.addProperty("content", given.get("content").getAsString());
        // publishedDate is a fixed base plus the id counter, so it only orders comments. The
        // service stamps the actual time of publishing.
        comment.addProperty("publishedDate", Instant.ofEpochSecond(1_700_000_000L + ids.incrementAndGet()).toString());
        comment.addProperty("isDeleted", false);
        comment.add("author", user);
        comments.add(comment);
        return comment;
    }

    private JsonObject find(String organization, String project, String name) {
        for (JsonObject repository : repositories.getOrDefault(organization, List.of())) {
            if (repository.get("name").getAsString().equals(name) && repository.getAsJsonObject("project").get("name").getAsString().equals(project)) {
                return repository;
            }
        }
        return null;
    }

    private static JsonObject pullRequest(JsonObject repository, int id) {
        return byId(repository.getAsJsonArray("pullRequests"), "pullRequestId", id);
    }

    private static JsonObject byId(JsonArray array, String member, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(member).getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject strip(JsonObject object, String member) {
        final JsonObject copy = object.deepCopy();
        copy.remove(member);
        return copy;
    }

    private static JsonObject list(JsonArray values) {
        final JsonObject result = new JsonObject();
        result.addProperty("count", values.size());
        result.add("value", values);
        return result;
    }

    public static void main(String[] args) throws IOException {
        final AzureDevOpsStub stub = new AzureDevOpsStub(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        stub.addUser(args[2], "1", "User", "user@example.com");
        stub.addRepository("tfs/DefaultCollection", "Project", "repo", "http://127.0.0.1:" + stub.getPort() + "/tfs/DefaultCollection/Project/_git/repo");
        System.out.println("Azure DevOps stand-in: server http://127.0.0.1:" + stub.getPort() + "/tfs/DefaultCollection, proxy.port=" + stub.getProxyPort());
    }
}
