package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** Talks to a Bitbucket Server's REST API (1.0) as an account, with its password. */
final class StashSession {

    @NotNull
    private final StashConfig config;
    @NotNull
    private final String account;
    @NotNull
    private final Transport transport;
    @NotNull
    private final String authorization;

    StashSession(@NotNull StashConfig config, @NotNull String account, @NotNull String password, @NotNull Transport transport,
                 @NotNull FingerprintStore fingerprints, @NotNull DialogResultHandler handler) {
        this.config = config;
        this.account = account;
        this.transport = transport;
        // Built once: account and password are joined with a colon, UTF-8 encoded, then Base64
        // encoded. An account containing a colon cannot be told apart here.
        this.authorization = "Basic " + Base64.getEncoder().encodeToString((account + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    @NotNull
    StashConfig getConfig() {
        return config;
    }

    @NotNull
    String getAccount() {
        return account;
    }

    /** The values of all pages of the resource below {@code rest/api/1.0/}. */
    @NotNull
    List<Map<String, Object>> getAll(@NotNull String resource) throws GitException {
        final List<Map<String, Object>> values = new ArrayList<>();
        // The seed page makes the first request ask for start=0.
        Map<String, Object> page = Map.of("nextPageStart", 0);
        do {
            // Uses "&" when the resource already has a query string, e.g. "x?limit=5&start=0".
            page = get(resource + (resource.contains("?") ? "&" : "?") + "start=" + page.get("nextPageStart"));
            values.addAll((List<Map<String, Object>>) page.get("values"));
        } while (Boolean.FALSE.equals(page.get("isLastPage")));
        return values;
    }

    @NotNull
    Map<String, Object> get(@NotNull String resource) throws GitException {
        return Check.notNull(send("GET", "rest/api/1.0/" + resource, null));
    }

    /** Posts the JSON object to the resource; the created object. */
    @NotNull
    Map<String, Object> post(@NotNull String resource, @NotNull String json) throws GitException {
        return Check.notNull(send("POST", "rest/api/1.0/" + resource, json));
    }

    /** Sends the request to the path below the server's URL; the answer's JSON object, if any. */
    @Nullable
    Map<String, Object> send(@NotNull String method, @NotNull String path, @Nullable String json) throws GitException {
        return (Map<String, Object>) send(transport, method, config.getServerUrl().toUrlString(false).replaceFirst("/*$", "") + "/" + path, authorization, json);
    }

    /** The clone URL of the repository (a {@code rest/api/1.0} repository object) for the account's protocol. */
    @NotNull
    ApiUrl getCloneUrl(@NotNull Map<String, Object> repository) {
        String url = null;
        for (Map<String, Object> link : (List<Map<String, Object>>) ((Map<String, Object>) repository.get("links")).get("clone")) {
            // The first link is the fallback. A later link replaces it when whether its name is
            // "ssh" agrees with useSsh(), so the last agreeing link wins.
            if (url == null || "ssh".equals(link.get("name")) == config.useSsh()) {
                url = (String) link.get("href");
            }
        }
        // A repository with no clone links leaves url null and fails here.
        return ApiUrl.parse(Check.notNull(url));
    }

    /** Sends the request with the authorization; the answer's JSON (maps, lists, strings, numbers). */
    @Nullable
    static Object send(@NotNull Transport transport, @NotNull String method, @NotNull String url, @NotNull String authorization, @Nullable String json)
            throws GitException {
        final FetchContext.Reply reply;
        try {
            reply = transport.send(method, url, Map.of("Authorization", authorization, "Accept", "application/json"), json);
        } catch (IOException e) {
            throw new GitException("Could not reach " + url + ": " + e.getMessage(), e);
        }
        if (!reply.isSuccess()) {
            // Any status that is not a success becomes a GitException carrying the code and the
            // URL.
            throw new GitException(new HttpStatusException(reply.code(), url));
        }
        // The JSON reply is read by the YAML loader. SafeConstructor builds only plain maps,
        // lists, strings and numbers. An empty body gives null.
        return reply.body().length > 0 ? new Yaml(new SafeConstructor(new LoaderOptions())).load(reply.text()) : null;
    }

    /** The text as a JSON string. */
    @NotNull
    static String quote(@NotNull String text) {
        final StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            // Quotes and backslashes get a backslash, e.g. a"b becomes "a\"b".
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
