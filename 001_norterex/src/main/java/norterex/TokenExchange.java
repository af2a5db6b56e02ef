package norterex;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** GitHub's OAuth web flow for NorteRex's OAuth application: the authorization page, and the code's exchange for a token. */
final class TokenExchange {

    private TokenExchange() {
    }

    /** The page where the account allows NorteRex access; GitHub then redirects to the port on 127.0.0.1. */
    @NotNull
    static String buildAuthorizationUrl(@NotNull ProviderEndpoint endpoint, int port) {
        // Each query value is URL-encoded; the redirect goes to the loopback port with a trailing
        // slash.
        return endpoint.getBaseUrl() + "/login/oauth/authorize?client_id=" + LineSplitter.encode(ProviderEndpoint.getClientId())
               + "&redirect_uri=" + LineSplitter.encode("http://127.0.0.1:" + port + "/") + "&scope=" + LineSplitter.encode("repo read:org workflow");
    }

    /** The token (first) and the refresh token, if GitHub gives one (second), for the code. */
    @NotNull
    static AuthResult requestToken(@NotNull String code, @NotNull ProviderEndpoint endpoint, @NotNull FingerprintStore fingerprints,
                                   @NotNull Transport transport, @NotNull DialogResultHandler handler) throws IOException {
        final FetchContext.Reply reply = transport.post(endpoint.getBaseUrl() + "/login/oauth/access_token",
                                                        Map.of("client_id", ProviderEndpoint.getClientId(), "code", code));
        final Map<String, String> values = new HashMap<>();
        // The reply is read as form-encoded "key=value&key=value" text.
        for (String parameter : reply.text().split("&")) {
            final int equals = parameter.indexOf('=');
            // Parameters with no '=' or an empty name are skipped. Values are decoded; names are
            // not.
            if (equals > 0) {
                values.put(parameter.substring(0, equals), URLDecoder.decode(parameter.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        final String token = values.get("access_token");
        // A reply with a success code but no access_token fails too, with the error fields from
        // its body.
        if (!reply.isSuccess() || token == null) {
            // Missing error fields become empty text.
            throw new RequestException(LineSplitter.nullToEmpty(values.get("error")), "GitHub gave no token: " + reply.code() + " "
                                       + LineSplitter.nullToEmpty(values.get("error_description")), null);
        }
        // The refresh token is null if the reply has none.
        return new AuthResult(token, values.get("refresh_token"));
    }
}
