package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a GitHub (Enterprise) server, which cannot be had here: plain HTTP on 127.0.0.1, reached through a GitHub
 * Enterprise account's "Server URL" ({@code http://127.0.0.1:<port>}). {@code POST /api/graphql} answers the operations
 * that NorteRex's GraphQL client sends, by their name and variables, and {@code GET /api/v3/repos/<owner>/<name>/comments}
 * the line comments of a repository's commits, from users (with their tokens, checked on every request), organizations,
 * repositories, pull requests and comments kept in memory, which the mutations change. A repository may have a Git
 * directory whose branches the pull requests are made of. {@link #setOrganizationsFailing} makes the organizations'
 * repositories answer 502, as GitHub does when they take too long.
 */
public final class GitHubStub {

    private final HttpServer server;
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> organizations = new LinkedHashMap<>();
    private final Map<String, Repository> repositories = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<String> operations = new ArrayList<>();
    private volatile boolean organizationsFailing;
    private int nextId = 1;

    private final class Repository {
        final String id = "R_" + nextId++;
        final String owner;
        final String name;
        final String parent;
        final Path gitDir;
        final List<Map<String, Object>> pullRequests = new ArrayList<>();
        final List<Map<String, Object>> commitComments = new ArrayList<>();

        Repository(String owner, String name, String parent, Path gitDir) {
            this.owner = owner;
            this.name = name;
            this.parent = parent;
            this.gitDir = gitDir;
        }
    }

    private record Comment(Map<String, Object> pullRequest, Map<String, Object> json) {
    }

    public GitHubStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addUser(String login, String token) {
        users.put(token, login);
    }

    public synchronized void addOrganization(String login, String... members) {
        organizations.put(login, new LinkedHashSet<>(List.of(members)));
    }

    /** A repository of the user or organization; its parent ("owner/name") if it is a fork; its Git directory, if any. */
    public synchronized void addRepository(String owner, String name, String parent, Path gitDir) {
        repositories.put(owner + "/" + name, new Repository(owner, name, parent, gitDir));
    }

    /** A comment on a line of a commit's file: at the line of the file, or at a position of the file's diff. */
    public synchronized void addCommitComment(String repository, String author, String commit, String path, Integer line, Integer position, String body) {
        final Map<String, Object> comment = new LinkedHashMap<>();
        final int id = nextId++;
        comment.put("id", id);
        comment.put("node_id", "CC_" + id);
        comment.put("body", body);
        comment.put("path", path);
        comment.put("line", line);
        comment.put("position", position);
        comment.put("commit_id", commit);
        comment.put("user", Map.of("login", author));
        comment.put("updated_at", Instant.now().toString());
        repositories.get(repository).commitComments.add(comment);
    }

    public void setOrganizationsFailing(boolean failing) {
        organizationsFailing = failing;
    }

    /** The names of the GraphQL operations asked for so far, in order. */
    public synchronized List<String> getOperations() {
        return new ArrayList<>(operations);
    }

    /** The pull requests of the repository as "#number title (state)", with their comments and reviews below. */
    public synchronized List<String> describePullRequests(String repository) {
        final List<String> lines = new ArrayList<>();
        for (Map<String, Object> pr : repositories.get(repository).pullRequests) {
            lines.add("#" + pr.get("number") + " " + pr.get("title") + " (" + pr.get("state") + ")");
            for (Map<String, Object> comment : (List<Map<String, Object>>) pr.get("comments")) {
                lines.add("  " + ((Map) comment.get("author")).get("login") + ": " + comment.get("body"));
            }
            for (Map<String, Object> review : (List<Map<String, Object>>) ((Map) pr.get("reviews")).get("nodes")) {
                lines.add("  review " + review.get("state"));
            }
        }
        return lines;
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final String token = authorization != null ? authorization.replaceFirst("^(?i)(bearer|token) ", "") : "";
        final Object answer;
        int status = 200;
        synchronized (this) {
            final String login = users.get(token);
            if (login == null) {
                status = 401;
                answer = Map.of("message", "Bad credentials");
            } else if (path.equals("/api/graphql") && exchange.getRequestMethod().equals("POST")) {
                final Map<String, Object> request = (Map<String, Object>) new Json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).read();
                final String operation = (String) request.get("operationName");
                operations.add(operation);
                final Map<String, Object> variables = request.get("variables") instanceof Map map ? map : Map.of();
                if (organizationsFailing && operation.startsWith("ReadOrganization")) {
                    status = 502;
                    answer = Map.of("message", "Bad Gateway");
                } else {
                    answer = graphQL(operation, variables, login);
                }
            } else if (path.matches("/api/v3/repos/[^/]+/[^/]+/comments") && exchange.getRequestMethod().equals("GET")) {
                final Repository repository = repositories.get(path.substring("/api/v3/repos/".length(), path.length() - "/comments".length()));
                status = repository != null ? 200 : 404;
                // All of the repository's commit comments come in one answer, ignoring page and
                // per_page, unlike GitHub, which pages REST lists (30 items by default).
                answer = repository != null ? repository.commitComments : Map.of("message", "Not Found");
            } else {
                status = 404;
                answer = Map.of("message", "Not Found");
            }
        }
        final byte[] body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> graphQL(String operation, Map<String, Object> variables, String login) {
        final Map<String, Object> data = new LinkedHashMap<>();
        try {
            // Operations are chosen by their name alone and the query text is ignored, while
            // GitHub runs the query document sent; names not listed here fail, where GitHub would
            // accept any valid query.
            switch (operation) {
                case "UserLogin" -> data.put("viewer", Map.of("login", login));
                case "Repositories" -> {
                    final Map<String, Object> viewer = object("User", "id", "U_" + login);
                    viewer.put("repo2", connection("RepositoryConnection", repositories.values().stream().filter(r -> r.owner.equals(login)).map(r -> (Object) repository(r)).toList()));
                    // Top and starred repositories are always empty here, unlike GitHub.
                    viewer.put("topRepositories", connection("RepositoryConnection", List.of()));
                    viewer.put("starredRepositories", connection("StarredRepositoryConnection", List.of()));
                    data.put("viewer", viewer);
                }
                case "ReadOrganizationsRepositories" -> {
                    final List<Object> nodes = new ArrayList<>();
                    organizations.forEach((organization, members) -> {
                        if (members.contains(login)) {
                            final Map<String, Object> node = object("Organization", "id", "O_" + organization);
                            node.put("repositories", connection("RepositoryConnection", repositories.values().stream().filter(r -> r.owner.equals(organization)).map(r -> (Object) repository(r)).toList()));
                            nodes.add(node);
                        }
                    });
                    final Map<String, Object> viewer = object("User", "id", "U_" + login);
                    viewer.put("organizations", connection(null, nodes));
                    data.put("viewer", viewer);
                }
                case "RepositoryInfo" -> data.put("repository", repository(find(variables.get("user") + "/" + variables.get("project"))));
                case "SearchPullRequests" -> {
                    final String query = (String) variables.get("query");
                    final Repository repository = find(query.replaceFirst("^repo:(\\S+).*", "$1"));
                    data.put("search", connection(null, new ArrayList<>(repository.pullRequests)));
                }
                case "ReadPullRequestComments" -> {
                    final List<Object> nodes = new ArrayList<>();
                    for (Object id : (List<Object>) variables.get("ids")) {
                        final Map<String, Object> pr = pullRequest((String) id);
                        final Map<String, Object> node = object("PullRequest", "id", id);
                        node.put("comments", connection(null, new ArrayList<>((List<Object>) pr.get("comments"))));
                        // Reviews are always empty here, even after ApprovePullRequest added one,
                        // unlike GitHub, which lists the pull request's reviews.
                        node.put("reviews", connection(null, List.of()));
                        nodes.add(node);
                    }
                    data.put("nodes", nodes);
                }
                case "CreatePullRequest" -> data.put("createPullRequest", Map.of("pullRequest", createPullRequest(variables, login)));
                case "AddPullRequestIssueComment" -> {
                    final Map<String, Object> pr = pullRequest((String) variables.get("id"));
                    final Map<String, Object> comment = object("IssueComment", "id", "IC_" + nextId);
                    comment.put("databaseId", nextId++);
                    comment.put("body", variables.get("body"));
                    comment.put("updatedAt", Instant.now().toString());
                    comment.put("author", actor(login));
                    ((List<Object>) pr.get("comments")).add(comment);
                    comments.put((String) comment.get("id"), new Comment(pr, comment));
                    data.put("addComment", Map.of("commentEdge", Map.of("node", comment)));
                }
                case "UpdateIssueComment" -> {
                    final Comment comment = comment((String) variables.get("id"), login);
                    comment.json.put("body", variables.get("body"));
                    comment.json.put("updatedAt", Instant.now().toString());
                    data.put("updateIssueComment", Map.of("issueComment", comment.json));
                }
                case "DeleteIssueComment" -> {
                    final Comment comment = comment((String) variables.get("id"), login);
                    ((List<Object>) comment.pullRequest.get("comments")).remove(comment.json);
                    comments.remove((String) variables.get("id"));
                    data.put("deleteIssueComment", object(null, "clientMutationId", null));
                }
                case "ApprovePullRequest" -> {
                    final Map<String, Object> pr = pullRequest((String) variables.get("id"));
                    if (!pr.get("headRefOid").equals(variables.get("commitId"))) {
                        throw new IllegalArgumentException("The commit is not the pull request's head.");
                    }
                    ((List<Object>) ((Map) pr.get("reviews")).get("nodes")).add(Map.of("state", "APPROVED", "viewerDidAuthor", true));
                    data.put("addPullRequestReview", Map.of("pullRequestReview", Map.of("pullRequest", pr)));
                }
                case "MergePullRequest", "ClosePullRequest" -> {
                    final Map<String, Object> pr = pullRequest((String) variables.get(operation.startsWith("Merge") ? "id" : "pullRequestId"));
                    if (!"OPEN".equals(pr.get("state"))) {
                        throw new IllegalArgumentException("The pull request is not open.");
                    }
                    // Only the state changes: no branches are merged in the Git directory and
                    // mergeability is not checked, unlike GitHub, which merges the head and
                    // refuses conflicts.
                    pr.put("state", operation.startsWith("Merge") ? "MERGED" : "CLOSED");
                    data.put(operation.startsWith("Merge") ? "mergePullRequest" : "closePullRequest", Map.of("pullRequest", pr));
                }
                default -> throw new IllegalArgumentException("Unknown operation " + operation);
            }
        } catch (IllegalArgumentException e) {
            final Map<String, Object> failed = object(null, "data", null);
            failed.put("errors", List.of(Map.of("type", "UNPROCESSABLE", "message", e.getMessage())));
            return failed;
        }
        return Map.of("data", data);
    }

    private Map<String, Object> createPullRequest(Map<String, Object> variables, String login) {
        final Repository repository = repositories.values().stream().filter(r -> r.id.equals(variables.get("repositoryId"))).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No repository " + variables.get("repositoryId")));
        final String base = (String) variables.get("baseRefName");
        final String head = (String) variables.get("headRefName");
        final Map<String, Object> pr = object("PullRequest", "id", "PR_" + nextId++);
        // Numbers count only this repository's pull requests, unlike GitHub, where pull requests
        // and issues share one sequence of numbers.
        pr.put("number", repository.pullRequests.size() + 1);
        pr.put("title", variables.get("title"));
        pr.put("body", variables.get("body"));
        pr.put("updatedAt", Instant.now().toString());
        pr.put("isDraft", variables.get("draft"));
        pr.put("url", url(repository) + "/pull/" + pr.get("number"));
        pr.put("state", "OPEN");
        pr.put("viewerDidAuthor", true);
        pr.put("baseRefName", base);
        pr.put("baseRefOid", revParse(repository, base));
        pr.put("headRefName", head);
        pr.put("headRefOid", revParse(repository, head));
        pr.put("author", actor(login));
        pr.put("baseRepository", repository(repository));
        pr.put("headRepository", repository(repository));
        pr.put("assignees", Map.of("nodes", List.of()));
        pr.put("reviewRequests", Map.of("nodes", List.of()));
        pr.put("reviews", Map.of("nodes", new ArrayList<>()));
        pr.put("repository", repository(repository));
        pr.put("comments", new ArrayList<>());
        repository.pullRequests.add(pr);
        return pr;
    }

    /** The commit of the branch in the repository's Git directory. */
    private String revParse(Repository repository, String branch) {
        try {
            final Process git = new ProcessBuilder("git", "--git-dir", repository.gitDir.toString(), "rev-parse", "--verify", "-q", "refs/heads/" + branch).start();
            final String commit = new String(git.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (git.waitFor() != 0) {
                throw new IllegalArgumentException("No branch " + branch + " in " + repository.owner + "/" + repository.name);
            }
            return commit;
        } catch (IOException | InterruptedException | NullPointerException e) {
            throw new IllegalArgumentException("No Git directory for " + repository.owner + "/" + repository.name);
        }
    }

    private Repository find(String key) {
        final Repository repository = repositories.get(key);
        if (repository == null) {
            throw new IllegalArgumentException("Could not resolve to a Repository with the name '" + key + "'.");
        }
        return repository;
    }

    private Map<String, Object> pullRequest(String id) {
        return repositories.values().stream().flatMap(r -> r.pullRequests.stream()).filter(pr -> pr.get("id").equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Could not resolve to a node with the global id of '" + id + "'."));
    }

    private Comment comment(String id, String login) {
        final Comment comment = comments.get(id);
        if (comment == null || !((Map) comment.json.get("author")).get("login").equals(login)) {
            throw new IllegalArgumentException("Could not resolve to a comment of " + login + " with the id '" + id + "'.");
        }
        return comment;
    }

    private Map<String, Object> repository(Repository repository) {
        final Map<String, Object> json = object("Repository", "id", repository.id);
        json.put("name", repository.name);
        json.put("url", url(repository));
        json.put("sshUrl", "git@127.0.0.1:" + repository.owner + "/" + repository.name + ".git");
        json.put("hasIssuesEnabled", true);
        json.put("owner", object("User", "login", repository.owner));
        // The default branch is always main here, unlike GitHub, which reports the repository's
        // own default branch.
        json.put("defaultBranchRef", Map.of("name", "main"));
        final Repository parent = repository.parent != null ? repositories.get(repository.parent) : null;
        json.put("parent", parent != null ? Map.of("name", parent.name, "owner", Map.of("login", parent.owner)) : null);
        return json;
    }

    private String url(Repository repository) {
        return getUrl() + "/" + repository.owner + "/" + repository.name;
    }

    private static Map<String, Object> actor(String login) {
        final Map<String, Object> actor = object("User", "login", login);
        actor.put("id", "U_" + login);
        return actor;
    }

    /** A connection of one page; {@code __typename} of the page only where the query names the connection's fragment. */
    private static Map<String, Object> connection(String typename, List<Object> nodes) {
        // Always a single page, with no further pages and any first or after argument ignored,
        // unlike GitHub, which returns at most 100 nodes per page.
        final Map<String, Object> page = object(typename, "pageInfo", object("PageInfo", "hasNextPage", false));
        ((Map<String, Object>) page.get("pageInfo")).put("endCursor", null);
        page.put("nodes", nodes);
        return page;
    }

    /** An object with its type name first (where given), then the field. */
    private static Map<String, Object> object(String typename, String field, Object value) {
        final Map<String, Object> json = new LinkedHashMap<>();
        if (typename != null) {
            json.put("__typename", typename);
        }
        json.put(field, value);
        return json;
    }

    /** Reads and writes JSON: objects as maps (in order), arrays as lists, numbers as longs or doubles. */
    private static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object read() {
            skipSpace();
            final char c = text.charAt(at);
            if (c == '{') {
                final Map<String, Object> map = new LinkedHashMap<>();
                at++;
                for (skipSpace(); text.charAt(at) != '}'; skipSpace()) {
                    final String key = (String) read();
                    skipSpace();
                    at++;
                    map.put(key, read());
                    skipSpace();
                    if (text.charAt(at) == ',') {
                        at++;
                    }
                }
                at++;
                return map;
            } else if (c == '[') {
                final List<Object> list = new ArrayList<>();
                at++;
                for (skipSpace(); text.charAt(at) != ']'; skipSpace()) {
                    list.add(read());
                    skipSpace();
                    if (text.charAt(at) == ',') {
                        at++;
                    }
                }
                at++;
                return list;
            } else if (c == '"') {
                final StringBuilder sb = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char ch = text.charAt(at);
                    if (ch == '\\') {
                        ch = text.charAt(++at);
                        switch (ch) {
                            case 'n' -> ch = '\n';
                            case 't' -> ch = '\t';
                            case 'r' -> ch = '\r';
                            case 'b' -> ch = '\b';
                            case 'f' -> ch = '\f';
                            case 'u' -> {
                                ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                                at += 4;
                            }
                            default -> {
                            }
                        }
                    }
                    sb.append(ch);
                }
                at++;
                return sb.toString();
            }
            final int start = at;
            while (at < text.length() && ",}] \n\r\t".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            final String word = text.substring(start, at);
            return switch (word) {
                case "true" -> true;
                case "false" -> false;
                case "null" -> null;
                default -> word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            };
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        static String write(Object value) {
            if (value == null) {
                return "null";
            } else if (value instanceof Map<?, ?> map) {
                final StringBuilder sb = new StringBuilder("{");
                map.forEach((key, item) -> sb.append(sb.length() > 1 ? "," : "").append(write(key)).append(':').append(write(item)));
                return sb.append('}').toString();
            } else if (value instanceof List<?> list) {
                final StringBuilder sb = new StringBuilder("[");
                list.forEach(item -> sb.append(sb.length() > 1 ? "," : "").append(write(item)));
                return sb.append(']').toString();
            } else if (value instanceof String string) {
                final StringBuilder sb = new StringBuilder("\"");
                for (char c : string.toCharArray()) {
                    sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return sb.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
