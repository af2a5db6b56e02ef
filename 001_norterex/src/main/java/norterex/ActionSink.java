package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Changes the pull requests of an Azure DevOps repository and their comments, with a session of the account. */
final class ActionSink {

    @NotNull
    private final AzureTarget target;
    @NotNull
    private final AzureSession session;

    ActionSink(@NotNull AzureTarget target, @NotNull AzureSession session, @NotNull AzureSiteState state) {
        this.target = target;
        this.session = session;
    }

    @NotNull
    AzureSession getSession() {
        return session;
    }

    /** Starts a thread of the pull request with the comment: on the thread's lines of its file, or without one on the pull request. */
    void addComment(@NotNull String text, @Nullable ThreadRef thread, @Nullable Integer line, @NotNull CommentThread request) {
        final JsonObject body = new JsonObject();
        final JsonArray comments = new JsonArray();
        // The thread's first comment has no parent, hence 0.
        comments.add(comment(text, 0));
        body.add("comments", comments);
        body.addProperty("status", 1);
        if (thread != null) {
            final JsonObject context = new JsonObject();
            // A slash is put before the path so the file path is sent from the root.
            context.addProperty("filePath", "/" + thread.getUrlBuilder().getPath());
            context.add("rightFileStart", position(thread.getStartLine()));
            context.add("rightFileEnd", position(thread.getEndLine()));
            body.add("threadContext", context);
        }
        // New threads are posted under the pull request's own path.
        send("POST", request.getKey().getPath() + "/threads", body);
    }

    /** Answers the comment in its thread. */
    void addItem(@NotNull AzureNode item, @NotNull String text) {
        // A reply is posted to the parent of the answered comment's path, with that comment's id
        // as its parent.
        send("POST", item.getApiPath().getParent().getPath(), comment(text, item.getId()));
    }

    /** Replaces the comment's text. */
    void removeItem(@NotNull AzureNode item, @NotNull String text) {
        final JsonObject body = new JsonObject();
        body.addProperty("content", text);
        send("PATCH", item.getApiPath().getPath(), body);
    }

    /**
     * Unlike the other changes, a failure here is thrown as the checked IOException, without the
     * target's name.
     */
    void deleteItem(@NotNull AzureNode item) throws IOException {
        session.request("DELETE", item.getApiPath().getPath(), null);
    }

    /** Abandons the pull request, commenting on it first if the text is not null. */
    void updateComment(@NotNull CommentThread request, @Nullable String text) {
        if (text != null) {
            // The comment goes first. If it fails, UncheckedIOException is thrown and the pull
            // request is not abandoned.
            addComment(text, null, null, request);
        }
        final JsonObject body = new JsonObject();
        body.addProperty("status", "abandoned");
        send("PATCH", request.getKey().getPath(), body);
    }

    private void send(@NotNull String method, @NotNull String path, @NotNull JsonObject body) {
        try {
            session.request(method, path, body);
        } catch (IOException e) {
            // The checked exception is wrapped so callers need not declare it, and the message
            // tells which target failed.
            throw new UncheckedIOException("Could not change " + target.getDisplayName() + ": " + e.getMessage(), e);
        }
    }

    @NotNull
    private static JsonObject comment(@NotNull String text, long parent) {
        final JsonObject comment = new JsonObject();
        comment.addProperty("parentCommentId", parent);
        comment.addProperty("content", text);
        comment.addProperty("commentType", 1);
        return comment;
    }

    @NotNull
    private static JsonObject position(int line) {
        final JsonObject position = new JsonObject();
        position.addProperty("line", line);
        position.addProperty("offset", 1);
        return position;
    }
}
