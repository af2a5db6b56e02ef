package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a self-hosted GitLab server, which cannot be had here. It answers the REST API (v4) calls NorteRex makes, from in-memory
 * state that the requests change: the projects of the account ({@code GET /api/v4/projects}, paged by {@code per_page} and
 * {@code page}), a project's merge requests ({@code GET /api/v4/projects/<owner%2Fname>/merge_requests}, closed by
 * {@code PUT .../merge_requests/<iid>} with {@code state_event=close}) and their discussions ({@code GET|POST .../discussions}; notes
 * added by {@code POST .../discussions/<id>/notes}, edited by {@code PUT .../notes/<id>}; {@code PUT .../discussions/<id>} with
 * {@code resolved=true} resolves). Each request must carry the account's token ({@code PRIVATE-TOKEN}), or a token that a test granted as
 * GitLab's OAuth grants it ({@code Authorization: Bearer} only); else it gets 401.
 * NorteRex reaches it as a self-hosted GitLab account whose Server URL ({@code rootUrl}) is {@code http://127.0.0.1:<port>}.
 * Start: {@code java -cp stubs/target/classes stubs.GitLabStub <port> <token> [<owner/project>...]}; from tests: {@code GitLabStub.start(0, token)}.
 */
public final class GitLabStub {

    private static final Pattern PROJECT = Pattern.compile("/api/v4/projects/([^/]+)(/merge_requests(?:/(\\d+)(/discussions(?:/(\\w+)(/notes(?:/(\\d+))?)?)?)?)?)?");

    private final HttpServer server;
    private final String token;
    private String oauthToken;
    private final List<String> projects = new ArrayList<>();
    /** The merge requests by project, each a map of its fields. */
    private final Map<String, List<Map<String, Object>>> mergeRequests = new HashMap<>();
    private int nextId = 1;

    private GitLabStub(HttpServer server, String token) {
        this.server = server;
        this.token = token;
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0: a free one) for the account with the token. */
    public static GitLabStub start(int port, String token) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final GitLabStub stub = new GitLabStub(server, token);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    /** The root URL of the server, to set as the account's Server URL. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Grants the account an OAuth access token, which is taken only as a Bearer token. */
    public synchronized void grantOAuthToken(String token) {
        oauthToken = token;
    }

    /** Adds a project of the account, e.g. "acme/site". */
    public synchronized void addProject(String path) {
        projects.add(path);
        mergeRequests.put(path.toLowerCase(Locale.ROOT), new ArrayList<>());
    }

    /** Adds an open merge request of the branch into the target whose head is the commit; answers its number (iid). */
    public synchronized long addMergeRequest(String project, String title, String source, String target, String sha) {
        final List<Map<String, Object>> requests = mergeRequests.get(project.toLowerCase(Locale.ROOT));
        final Map<String, Object> request = new LinkedHashMap<>();
        request.put("iid", (long) requests.size() + 1);
        request.put("title", title);
        request.put("description", "");
        request.put("source_branch", source);
        request.put("target_branch", target);
        request.put("sha", sha);
        request.put("state", "opened");
        request.put("web_url", getUrl() + "/" + project + "/-/merge_requests/" + (requests.size() + 1));
        request.put("discussions", new ArrayList<Map<String, Object>>());
        requests.add(request);
        return (long) request.get("iid");
    }

    /** The notes of the merge request's discussions, each "[resolved ]file:line text" (file and line if on a line), replies indented. */
    public synchronized List<String> getNotes(String project, long iid) {
        final List<String> notes = new ArrayList<>();
        for (Map<String, Object> discussion : discussions(find(project, iid))) {
            final List<Map<String, Object>> discussionNotes = notes(discussion);
            for (Map<String, Object> note : discussionNotes) {
                final Map<String, String> position = (Map<String, String>) note.get("position");
                notes.add((note == discussionNotes.getFirst() ? "" : "  ") + (Boolean.TRUE.equals(note.get("resolved")) ? "resolved " : "")
                          + (position != null ? position.get("new_path") + ":" + line(position) + " " : "") + note.get("body"));
            }
        }
        return notes;
    }

    /** The merge request's state: "opened" or "closed". */
    public synchronized String getState(String project, long iid) {
        return (String) find(project, iid).get("state");
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stubs.GitLabStub <port> <token> [<owner/project>...]");
            System.exit(2);
        }
        final GitLabStub stub = start(Integer.parseInt(args[0]), args[1]);
        for (int i = 2; i < args.length; i++) {
            stub.addProject(args[i]);
        }
        System.out.println("GitLab stand-in at rootUrl=" + stub.getUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            // Only the account token as PRIVATE-TOKEN and the granted OAuth token as Bearer get
            // in. GitLab also takes personal access tokens as Bearer and a private_token query
            // parameter; here those get 401.
            if (!token.equals(exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN"))
                && (oauthToken == null || !("Bearer " + oauthToken).equals(exchange.getRequestHeaders().getFirst("Authorization")))) {
                answer(exchange, 401, "{\"message\":\"401 Unauthorized\"}");
                return;
            }
            final String method = exchange.getRequestMethod();
            final String path = exchange.getRequestURI().getRawPath();
            final Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.equals("/api/v4/projects") && method.equals("GET")) {
                // per_page is not capped here, though GitLab caps it at 100. No pagination headers
                // (X-Next-Page, X-Total, Link) are sent, unlike GitLab, so paging can only end on
                // a short or empty page.
                final int perPage = Integer.parseInt(params.getOrDefault("per_page", "20"));
                final int page = Integer.parseInt(params.getOrDefault("page", "1"));
                answer(exchange, 200, projects.stream().skip((long) (page - 1) * perPage).limit(perPage).map(this::project)
                        .collect(Collectors.joining(",", "[", "]")));
                return;
            }
            final Matcher matcher = PROJECT.matcher(path);
            final List<Map<String, Object>> requests = matcher.matches()
                    ? mergeRequests.get(URLDecoder.decode(matcher.group(1), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT)) : null;
            if (requests == null || matcher.group(2) == null) {
                answer(exchange, 404, "{\"message\":\"404 Project Not Found\"}");
                return;
            }
            final String answer = answer(method, requests, matcher, params);
            // Calls that create a discussion or note are answered with 200 here; GitLab answers
            // them with 201.
            answer(exchange, answer != null ? 200 : 404, answer != null ? answer : "{\"message\":\"404 Not Found\"}");
        }
    }

    /** The JSON answer of a merge request call; null if what it is about is not there. */
    private String answer(String method, List<Map<String, Object>> requests, Matcher matcher, Map<String, String> params) {
        if (matcher.group(3) == null) {
            // Without a state parameter only open merge requests are listed, and state=all lists
            // none. GitLab lists merge requests of every state in both cases.
            return method.equals("GET") ? requests.stream().filter(request -> request.get("state").equals(params.getOrDefault("state", "opened")))
                    .map(GitLabStub::json).collect(Collectors.joining(",", "[", "]")) : null;
        }
        final int index = Integer.parseInt(matcher.group(3)) - 1;
        final Map<String, Object> request = index < requests.size() ? requests.get(index) : null;
        if (request == null) {
            return null;
        }
        if (matcher.group(4) == null) {
            if (method.equals("PUT") && "close".equals(params.get("state_event"))) {
                request.put("state", "closed");
            }
            return json(request);
        }
        final List<Map<String, Object>> discussions = discussions(request);
        if (matcher.group(5) == null) {
            if (method.equals("POST")) {
                final Map<String, Object> discussion = new LinkedHashMap<>();
                discussion.put("id", Integer.toHexString(nextId * 0x1001));
                discussion.put("notes", new ArrayList<>(List.of(note(params, true))));
                discussions.add(discussion);
                return json(discussion);
            }
            return discussions.stream().map(GitLabStub::json).collect(Collectors.joining(",", "[", "]"));
        }
        final Map<String, Object> discussion = discussions.stream().filter(d -> d.get("id").equals(matcher.group(5))).findFirst().orElse(null);
        if (discussion == null) {
            return null;
        }
        final List<Map<String, Object>> notes = notes(discussion);
        if (matcher.group(6) == null) {
            if (method.equals("PUT") && params.containsKey("resolved")) {
                notes.stream().filter(note -> note.containsKey("resolved")).forEach(note -> note.put("resolved", Boolean.valueOf(params.get("resolved"))));
            }
            return json(discussion);
        }
        if (matcher.group(7) == null) {
            if (!method.equals("POST")) {
                return null;
            }
            final Map<String, Object> note = note(params, false);
            note.put("position", notes.getFirst().get("position"));
            notes.add(note);
            return json(note);
        }
        final Map<String, Object> note = notes.stream().filter(n -> n.get("id").toString().equals(matcher.group(7))).findFirst().orElse(null);
        if (note != null && method.equals("PUT") && params.containsKey("body")) {
            note.put("body", params.get("body"));
        }
        return note != null ? json(note) : null;
    }

    /** A new note of the form's body and (for a new discussion on a line) position; those on a line can be resolved. */
    private Map<String, Object> note(Map<String, String> params, boolean first) {
        final Map<String, Object> note = new LinkedHashMap<>();
        note.put("id", (long) nextId++);
        note.put("body", params.getOrDefault("body", ""));
        note.put("author", Map.of("name", "Stub User", "username", "stub"));
        note.put("created_at", Instant.ofEpochSecond(1_700_000_000L + nextId).toString());
        note.put("system", false);
        final Map<String, String> position = new LinkedHashMap<>();
        params.forEach((key, value) -> {
            if (key.startsWith("position[")) {
                position.put(key.substring("position[".length(), key.length() - 1), value);
            }
        });
        if (first && !position.isEmpty()) {
            note.put("position", position);
            note.put("resolvable", true);
            note.put("resolved", false);
        }
        return note;
    }

    private String project(String path) {
        final int slash = path.lastIndexOf('/');
        return json(Map.of("id", (long) projects.indexOf(path) + 1, "path", path.substring(slash + 1), "path_with_namespace", path,
                           "namespace", Map.of("full_path", path.substring(0, slash)), "http_url_to_repo", getUrl() + "/" + path + ".git"));
    }

    private Map<String, Object> find(String project, long iid) {
        return mergeRequests.get(project.toLowerCase(Locale.ROOT)).get((int) iid - 1);
    }

    private static List<Map<String, Object>> discussions(Map<String, Object> request) {
        return (List<Map<String, Object>>) request.get("discussions");
    }

    private static List<Map<String, Object>> notes(Map<String, Object> discussion) {
        return (List<Map<String, Object>>) discussion.get("notes");
    }

    private static String line(Map<String, String> position) {
        return position.get("new_line") != null ? position.get("new_line") : position.get("old_line");
    }

    /** The value as JSON: maps are objects (a merge request's discussions left out), lists arrays, strings quoted. */
    private static String json(Object value) {
        if (value instanceof Map<?, ?> map) {
            return map.entrySet().stream().filter(entry -> !entry.getKey().equals("discussions"))
                    .map(entry -> json(entry.getKey()) + ":" + json(entry.getValue())).collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List<?> list) {
            return list.stream().map(GitLabStub::json).collect(Collectors.joining(",", "[", "]"));
        }
        if (value instanceof String text) {
            return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        }
        return String.valueOf(value);
    }

    private static Map<String, String> form(String text) {
        final Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                final int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                           eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
