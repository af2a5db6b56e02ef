package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * GitLab's REST API (v4) with an account's access token: the projects the account is a member of, a project's open merge requests and
 * their discussions, and new, edited, answered and resolved notes.
 */
public final class GitLabClient {

    /** The projects are listed this many a page. */
    static final int PAGE_SIZE = 100;

    @NotNull
    private final ApiUrl rootUrl;
    @Nullable
    private final String token;
    /** Whether the token came from GitLab's OAuth, which GitLab takes as a Bearer token, not as a personal access token. */
    private final boolean oauth;
    @NotNull
    private final Transport transport;
    /**
     * Null for a client of the account alone; every call that builds a project path needs it, so
     * use forAccount first.
     */
    @Nullable
    private final RepoId project;

    GitLabClient(@NotNull ApiUrl rootUrl, @Nullable String token, boolean oauth, @NotNull Transport transport, @Nullable RepoId project) {
        this.rootUrl = rootUrl;
        this.token = token;
        this.oauth = oauth;
        this.transport = transport;
        this.project = project;
    }

    /** The client for the project's merge requests. */
    @NotNull
    public GitLabClient forAccount(@NotNull RepoId project) {
        // A new client sharing the token, OAuth flag and transport; this one is left unchanged.
        return new GitLabClient(rootUrl, token, oauth, transport, project);
    }

    @NotNull
    public ApiUrl getRootUrl() {
        return rootUrl;
    }

    /** A page (from 1) of the projects the account is a member of; a page with fewer than {@link #PAGE_SIZE} is the last. */
    @NotNull
    JsonArray getProjects(int page) throws IOException {
        // Sorting by path keeps the order the same from one page request to the next.
        return request("GET", "projects?membership=true&order_by=path&sort=asc&per_page=" + PAGE_SIZE + "&page=" + page, null).getAsJsonArray();
    }

    @NotNull
    JsonArray getMergeRequests() throws IOException {
        final JsonArray all = new JsonArray();
        // Fetches pages until one is short: 250 open merge requests take pages of 100, 100 and 50.
        // A total that is an exact multiple of 100 costs one more request, which returns an empty
        // page.
        for (int page = 1; ; page++) {
            final JsonArray batch = request("GET", projectPath() + "/merge_requests?state=opened&per_page=" + PAGE_SIZE + "&page=" + page, null)
                    .getAsJsonArray();
            all.addAll(batch);
            if (batch.size() < PAGE_SIZE) {
                return all;
            }
        }
    }

    @NotNull
    JsonArray getDiscussions(long iid) throws IOException {
        // Only one page is fetched, so at most PAGE_SIZE discussions come back.
        return request("GET", projectPath() + "/merge_requests/" + iid + "/discussions?per_page=" + PAGE_SIZE, null).getAsJsonArray();
    }

    public void addComment(@NotNull GitLabNote mergeRequest, @NotNull String text) {
        // Posting to discussions starts a new thread, which reply and resolve then address by its
        // thread id.
        change("POST", projectPath() + "/merge_requests/" + mergeRequest.iid() + "/discussions", Map.of("body", text));
    }

    /** Starts a discussion on a line of the file in the draft's commit: an old line (unchanged or removed), a new line (unchanged or added). */
    public void addLineComment(@NotNull GitLabNote mergeRequest, @NotNull CommentDraft draft, @NotNull UrlBuilder file, @Nullable Integer oldLine,
                               @Nullable Integer newLine, @NotNull String text) {
        // Insertion order is kept, so the form fields are sent in the order they are put.
        final Map<String, String> form = new LinkedHashMap<>();
        form.put("body", text);
        form.put("position[position_type]", "text");
        form.put("position[head_sha]", draft.head().getName());
        // With no base commit, start and base both fall back to the head commit.
        form.put("position[start_sha]", draft.base() != null ? draft.base().getName() : draft.head().getName());
        form.put("position[base_sha]", draft.base() != null ? draft.base().getName() : draft.head().getName());
        // The same path goes in old_path and new_path, so the file is treated as not renamed.
        form.put("position[old_path]", file.getPath());
        form.put("position[new_path]", file.getPath());
        // Either line may be left out: only old_line for a removed line, only new_line for an
        // added one, both for an unchanged one.
        if (oldLine != null) {
            form.put("position[old_line]", oldLine.toString());
        }
        if (newLine != null) {
            form.put("position[new_line]", newLine.toString());
        }
        change("POST", projectPath() + "/merge_requests/" + mergeRequest.iid() + "/discussions", form);
    }

    /** @param threadId the discussion's path below the project, as {@link Comment2#getThreadId()} */
    public void editComment(@NotNull String threadId, long commentId, @NotNull String text) {
        change("PUT", projectPath() + "/" + threadId + "/notes/" + commentId, Map.of("body", text));
    }

    public void reply(@NotNull Comment2 comment, @NotNull String text) {
        change("POST", projectPath() + "/" + comment.getThreadId() + "/notes", Map.of("body", text));
    }

    public void resolve(@NotNull Comment2 comment) {
        // Resolves the whole discussion, not a single note in it.
        change("PUT", projectPath() + "/" + comment.getThreadId(), Map.of("resolved", "true"));
    }

    /** Closes the merge request. */
    public void close(@NotNull GitLabNote mergeRequest) {
        change("PUT", projectPath() + "/merge_requests/" + mergeRequest.iid(), Map.of("state_event", "close"));
    }

    @NotNull
    private String projectPath() {
        final RepoId id = Check.notNull(project, "project");
        // The full path is URL-encoded so it can stand in for the project's id: "group/app"
        // becomes "group%2Fapp".
        return "projects/" + URLEncoder.encode(id.getOwnerKey() + "/" + id.getRepo(), StandardCharsets.UTF_8);
    }

    /**
     * Wraps IOException as UncheckedIOException, so the public write methods declare no checked
     * exception.
     */
    private void change(@NotNull String method, @NotNull String path, @NotNull Map<String, String> form) {
        try {
            request(method, path, form);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @NotNull
    private JsonElement request(@NotNull String method, @NotNull String path, @Nullable Map<String, String> form) throws IOException {
        // Every path is taken below api/v4 of the server's root URL.
        final String url = ApiUrl.resolve(rootUrl, "api/v4/" + path).toUrlString(false);
        // With no token no header is sent; an OAuth token goes as Bearer authorization, any other
        // as PRIVATE-TOKEN.
        final FetchContext.Reply reply = transport.send(method, url, token == null ? Map.of()
                : oauth ? Map.of("Authorization", "Bearer " + token) : Map.of("PRIVATE-TOKEN", token), form);
        // Checked before the general failure so that a refused token gets a message naming the
        // server.
        if (reply.code() == 401) {
            throw new IOException("GitLab refused the access token (" + rootUrl.toUrlString(false) + ").");
        }
        if (!reply.isSuccess()) {
            throw new HttpStatusException(reply.code(), url);
        }
        try {
            return JsonParser.parseString(reply.text());
        } catch (JsonParseException e) {
            throw new IOException("Invalid answer from " + url, e);
        }
    }
}
