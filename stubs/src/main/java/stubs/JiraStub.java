package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a Jira server, which cannot be had here. It answers only the REST calls NorteRex's IssueResolver makes:
 * {@code GET /rest/api/2/issue/<key>} (the issue's summary and status; 404 for unknown keys),
 * {@code GET /rest/api/2/issue/<key>/transitions} (the transitions of Jira's default workflow from the issue's status) and
 * {@code POST /rest/api/2/issue/<key>/transitions} with {@code {"transition":{"id":"<id>"}}} (moves the issue on; 204).
 * Issues live in memory; every request needs HTTP basic authentication of the one account (401 otherwise).
 * Start: {@code java -cp stubs/target/classes stubs.JiraStub <port> <user> <password> [<key>=<summary>...]}, then point a
 * repository at it with {@code git config bugtraq.url http://127.0.0.1:<port>/browse/%BUGID%}; from tests: {@code JiraStub.start(0, ...)}.
 */
public final class JiraStub {

    private static final Pattern ISSUE = Pattern.compile("/rest/api/2/issue/([A-Z][A-Z0-9_]*-[0-9]+)(/transitions)?");
    private static final Pattern TRANSITION_ID = Pattern.compile("\"id\"\\s*:\\s*\"?([0-9]+)");
    /** The default workflow: from a status, the transitions as "id:name:target status". */
    private static final Map<String, List<String>> WORKFLOW = Map.of(
            "Open", List.of("4:Start Progress:In Progress", "5:Resolve Issue:Resolved", "2:Close Issue:Closed"),
            "In Progress", List.of("301:Stop Progress:Open", "5:Resolve Issue:Resolved", "2:Close Issue:Closed"),
            "Resolved", List.of("701:Close Issue:Closed", "3:Reopen Issue:Open"),
            "Closed", List.of("3:Reopen Issue:Open"));

    private final HttpServer server;
    private final String authorization;
    private final Map<String, String> summaries = new ConcurrentHashMap<>();
    private final Map<String, String> statuses = new ConcurrentHashMap<>();

    private JiraStub(HttpServer server, String user, String password) {
        this.server = server;
        this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0: a free one) with the account. */
    public static JiraStub start(int port, String user, String password) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final JiraStub stub = new JiraStub(server, user, password);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    /** Adds an open issue. */
    public void addIssue(String key, String summary) {
        summaries.put(key, summary);
        statuses.put(key, "Open");
    }

    /** The issue's status now, or null for an unknown key. */
    public String getStatus(String key) {
        return statuses.get(key);
    }

    /** The value for a repository's {@code bugtraq.url}. */
    public String getBrowseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/browse/%BUGID%";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: java stubs.JiraStub <port> <user> <password> [<key>=<summary>...]");
            System.exit(2);
        }
        final JiraStub stub = start(Integer.parseInt(args[0]), args[1], args[2]);
        for (int i = 3; i < args.length; i++) {
            final String[] issue = args[i].split("=", 2);
            stub.addIssue(issue[0], issue.length > 1 ? issue[1] : issue[0]);
        }
        System.out.println("JIRA stand-in; set bugtraq.url=" + stub.getBrowseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        final byte[] body = exchange.getRequestBody().readAllBytes();
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 401, "{\"errorMessages\":[\"You are not authenticated.\"]}");
            return;
        }
        // Only keys are matched. Jira's issue paths also take the numeric issue id, which gets 404
        // here.
        final Matcher matcher = ISSUE.matcher(exchange.getRequestURI().getPath());
        final String key = matcher.matches() ? matcher.group(1) : null;
        final String status = key != null ? statuses.get(key) : null;
        if (status == null) {
            answer(exchange, 404, "{\"errorMessages\":[\"Issue does not exist or you do not have permission to see it.\"]}");
            return;
        }
        final boolean transitions = matcher.group(2) != null;
        final String method = exchange.getRequestMethod();
        if (!transitions && method.equals("GET")) {
            answer(exchange, 200, "{\"key\":\"" + key + "\",\"fields\":{\"summary\":\"" + escape(summaries.get(key)) + "\",\"status\":{\"name\":\""
                                  + status + "\"}}}");
        } else if (transitions && method.equals("GET")) {
            final StringBuilder json = new StringBuilder("{\"transitions\":[");
            for (String entry : WORKFLOW.get(status)) {
                final String[] transition = entry.split(":");
                json.append(json.length() > 16 ? "," : "").append("{\"id\":\"").append(transition[0]).append("\",\"name\":\"").append(transition[1])
                        .append("\",\"to\":{\"name\":\"").append(transition[2]).append("\"}}");
            }
            answer(exchange, 200, json.append("]}").toString());
        } else if (transitions && method.equals("POST")) {
            // The first "id" number anywhere in the body is taken. Any fields or update given with
            // it are ignored, though Jira would apply them.
            final Matcher id = TRANSITION_ID.matcher(new String(body, StandardCharsets.UTF_8));
            final String wanted = id.find() ? id.group(1) : "";
            for (String entry : WORKFLOW.get(status)) {
                final String[] transition = entry.split(":");
                if (transition[0].equals(wanted)) {
                    statuses.put(key, transition[2]);
                    answer(exchange, 204, "");
                    return;
                }
            }
            answer(exchange, 400, "{\"errorMessages\":[\"Transition id '" + wanted + "' is not valid for this issue.\"]}");
        } else {
            answer(exchange, 405, "{\"errorMessages\":[\"Method not allowed.\"]}");
        }
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        final byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, code == 204 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (code != 204) {
                out.write(body);
            }
        }
    }
}
