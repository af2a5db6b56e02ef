package norterex;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * The Jira server of a push, through its REST API ({@code rest/api/2}) with the server's stored credentials: looks up the
 * issues that the pushed commits name, offers them before the push, and afterwards applies to each accepted issue the
 * workflow transition of the first allowed action (resolve, close, start progress).
 */
final class IssueResolver {

    /**
     * Matches keys like ABC-12: an upper-case letter, at least one more letter, digit or
     * underscore, a dash, then a number with no leading zero. \b keeps out matches inside longer
     * words, and "A-1" or "ABC-07" don't match.
     */
    private static final Pattern ISSUE_KEY = Pattern.compile("\\b[A-Z][A-Z0-9_]+-[1-9][0-9]*\\b");
    /**
     * The first action in this list that is allowed is the one offered and applied.
     */
    private static final List<IssueAction> PREFERRED = List.of(IssueAction.resolve, IssueAction.close, IssueAction.setInProgress);

    @NotNull
    private final JiraUrl url;
    @NotNull
    private final Set<IssueAction> actions;
    @NotNull
    private final DevOpsAuthenticator authenticator;
    private final HttpClient client = HttpClient.newHttpClient();
    /** The summaries of the issues Jira knows, by key. */
    private final Map<String, String> found = new LinkedHashMap<>();
    /**
     * Keys that Jira answered 404 for.
     */
    private final Set<String> unknown = new LinkedHashSet<>();
    /**
     * Filled only by resolveBeforePush; resolve skips every key not in it.
     */
    private final Set<String> accepted = new LinkedHashSet<>();
    @Nullable
    private Exception failure;

    IssueResolver(@NotNull AppContext app, @NotNull JiraUrl url, @NotNull Set<IssueAction> actions) {
        this.url = url;
        this.actions = actions;
        this.authenticator = new DevOpsAuthenticator(url.getRoot(), url.getRoot(), (entry, prompter, window, dialogs) ->
                dialogs.createPasswordDialog(entry.getUrl(), url.getRoot(), entry, prompter, window), app.getCredentialStore(), app.getDialogHandler());
    }

    /** The issues that the message names, leaving out the excluded keys. */
    @NotNull
    static List<JiraIssue> findIssues(@Nullable String message, @NotNull JiraUrl url, @NotNull Set excluded) {
        final List<JiraIssue> issues = new ArrayList<>();
        // A null message names no issue.
        final Matcher matcher = ISSUE_KEY.matcher(message != null ? message : "");
        while (matcher.find()) {
            // A key named twice in the message is added twice.
            if (!excluded.contains(matcher.group())) {
                issues.add(new JiraIssue(matcher.group()));
            }
        }
        return issues;
    }

    /** Looks the issues up (in the background); a failure to reach Jira is kept for {@link #confirmOnFailure}. */
    void fetch(@NotNull Set<String> keys) {
        // The first failure stops the remaining lookups. RuntimeException is caught too, so a
        // malformed answer ends up as the kept failure rather than being thrown.
        try {
            for (String key : keys) {
                final Map<?, ?> issue = request("GET", url.getIssueUrl(key + "?fields=summary"), null);
                // A 404 answer: the key is reported as unknown.
                if (issue == null) {
                    unknown.add(key);
                } else {
                    // String.valueOf turns a missing summary into "null".
                    found.put(key, String.valueOf(((Map<?, ?>) issue.get("fields")).get("summary")));
                }
            }
        } catch (IOException | CancelledException | RuntimeException e) {
            synchronized (this) {
                failure = e;
            }
        }
    }

    /**
     * Also true before fetch has run.
     */
    synchronized boolean isReady() {
        return failure == null;
    }

    /** Where Jira could not be reached, asks whether to go on without it; true to go on. */
    boolean confirmOnFailure(@NotNull Mode mode, @Nullable DialogResultHandler handler, @NotNull String message, @NotNull String button) {
        final Exception cause;
        synchronized (this) {
            cause = failure;
        }
        if (cause == null) {
            return true;
        }
        mode.setText(message);
        final boolean[] confirmed = {false};
        // A one-element array, so the lambda can hand its answer back across syncExec.
        final Runnable ask = () -> confirmed[0] = ErrorReporter.confirm(DialogIcon.WARNING, "sgJiraPushAnyway", "JIRA", message, cause.getMessage(), button,
                                                                       false, handler != null ? handler : DialogResultHandler.INTERACTIVE);
        // On the display thread the dialog runs directly; on any other thread syncExec blocks
        // until the UI thread has the answer.
        if (Display.getCurrent() != null) {
            ask.run();
        } else {
            Hook.getDisplay().syncExec(ask);
        }
        if (confirmed[0]) {
            synchronized (this) {
                // Going on clears the summaries, so resolveBeforePush then offers no issue at all.
                failure = null;
                found.clear();
            }
        }
        return confirmed[0];
    }

    /**
     * Reports the issue keys that Jira doesn't know, offers the known issues for the allowed action, keeps the accepted ones
     * (in the field too) and tells the callback; then runs the push.
     */
    void resolveBeforePush(@Nullable IssueField field, @NotNull Runnable push, @NotNull ResolveCallback callback, @NotNull DialogResultHandler handler) {
        // unknown and found are read without the lock, so fetch must have finished before this
        // runs.
        if (!unknown.isEmpty()) {
            ErrorReporter.showMessage("sgJiraUnknownIssues", "JIRA", "JIRA doesn't know the issues " + String.join(", ", unknown) + " that the commits name.",
                                      null, true, handler);
        }
        // null when none of the preferred actions is allowed; nothing is offered then, but the
        // push still runs.
        final IssueAction action = PREFERRED.stream().filter(actions::contains).findFirst().orElse(null);
        if (action != null && !found.isEmpty()) {
            final StringBuilder details = new StringBuilder();
            found.forEach((key, summary) -> details.append(key).append(": ").append(summary).append('\n'));
            if (ErrorReporter.confirm(DialogIcon.QUESTION, "sgJiraResolveOnPush", "JIRA", "Apply '" + action.transition
                                      + "' to the JIRA issues that the pushed commits name?", details.toString().trim(), action.transition, true, handler)) {
                // All or nothing: accepting takes every issue found.
                accepted.addAll(found.keySet());
            }
        }
        if (field != null) {
            // The keys joined with blanks, the form the field holds.
            field.setValue(accepted.isEmpty() ? null : String.join(" ", accepted));
        }
        // The callback is told before the push runs, and the push runs even when the offer is
        // declined.
        callback.accepted(accepted);
        push.run();
    }

    /** Applies the transition to each accepted issue of the keys (in the background); failures are reported. */
    void resolve(@NotNull Set keys, @NotNull ResolveMode mode, @NotNull DialogResultHandler handler) {
        final List<String> failed = new ArrayList<>();
        for (Object key : keys) {
            // Keys not accepted before the push are skipped without a report.
            if (!accepted.contains(key)) {
                continue;
            }
            try {
                transition((String) key);
            } catch (IOException | CancelledException | RuntimeException e) {
                // One failing issue doesn't stop the others; all failures are reported together.
                failed.add(key + ": " + e.getMessage());
            }
        }
        if (!failed.isEmpty()) {
            ErrorReporter.report(new GitException("Could not update the JIRA issues:\n" + String.join("\n", failed)), true, handler);
        }
    }

    private void transition(@NotNull String key) throws IOException, CancelledException {
        final String resource = url.getIssueUrl(key + "/transitions");
        final Map<?, ?> answer = request("GET", resource, null);
        // A 404 on the transitions leaves the list empty, so the IOException below follows.
        final List<?> transitions = answer != null ? (List<?>) answer.get("transitions") : List.of();
        // Preferences form the outer loop, so the most preferred allowed action wins, whatever
        // order Jira lists its transitions in.
        for (IssueAction action : PREFERRED) {
            for (Object transition : transitions) {
                if (actions.contains(action) && action.transition.equals(((Map<?, ?>) transition).get("name"))) {
                    request("POST", resource, "{\"transition\":{\"id\":\"" + ((Map<?, ?>) transition).get("id") + "\"}}");
                    return;
                }
            }
        }
        // Reached when Jira offers none of the allowed transitions for the issue as it is now.
        throw new IOException("none of " + actions + " can be applied now");
    }

    /** The JSON object that Jira answers; null where it has no such resource. */
    @Nullable
    private Map<?, ?> request(@NotNull String method, @NotNull String uri, @Nullable String body) throws IOException, CancelledException {
        // The authenticator is asked for credentials on every request.
        final Credentials credentials = authenticator.getCredentials();
        // A null user name becomes empty, giving ":password".
        final String login = LineSplitter.nullToEmpty(credentials.getUserName()) + ":" + credentials.getPassword();
        // Basic authentication: user:password in UTF-8, Base64-encoded.
        final HttpRequest request = HttpRequest.newBuilder(URI.create(uri))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)))
                .method(method, body != null ? HttpRequest.BodyPublishers.ofString(body) : HttpRequest.BodyPublishers.noBody())
                .build();
        final HttpResponse<String> response;
        try {
            response = client.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (InterruptedException e) {
            // The interrupt flag is set again before the interruption becomes an IOException.
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for " + uri, e);
        }
        // 404 is checked first because it also counts as 300 or more.
        if (response.statusCode() == 404) {
            return null;
        }
        if (response.statusCode() >= 300) {
            throw new IOException("JIRA answered " + response.statusCode() + " to " + method + " " + uri);
        }
        // The YAML parser reads the JSON answer, and SafeConstructor builds only plain maps, lists
        // and scalars. A blank body, as after the POST, gives an empty map. An answer that isn't
        // an object throws ClassCastException.
        return response.body().isBlank() ? Map.of() : (Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(response.body());
    }
}
