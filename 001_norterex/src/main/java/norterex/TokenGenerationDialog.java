package norterex;

import java.util.concurrent.Executor;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Stand-in for the dialog that generates an access token through the hosting service's OAuth sign-in (the browser at the service's
 * authorization page, the code sent back to a local port, then exchanged for the token). The sign-in can't be had here, so the dialog
 * only tells to enter a personal access token instead.
 */
final class TokenGenerationDialog {

    @NotNull
    private final String service;
    @NotNull
    private final DialogResultHandler handler;

    TokenGenerationDialog(@NotNull Function<Integer, String> authorizationUrl, @NotNull BiFunction<String, Integer, Object> exchange,
                          @NotNull Consumer<String> onToken, @NotNull Executor executor, @NotNull String service, @NotNull DialogResultHandler handler) {
        this.service = service;
        this.handler = handler;
    }

    void open(@NotNull AuthMode mode) {
        ErrorReporter.showMessage("sgTokenGeneration", "Generate Token", service + "'s sign-in is not available, so no token can be generated.",
                                  "Enter a personal access token of your " + service + " account instead.", false, handler);
    }
}
