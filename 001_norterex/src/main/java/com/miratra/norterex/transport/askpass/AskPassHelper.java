package com.miratra.norterex.transport.askpass;

import java.util.List;

import norterex.AskPassHandler;
import norterex.ConfigKey;
import norterex.LayeredConfig;

import org.jetbrains.annotations.NotNull;

/** Whether a repository asks the program's own credential helper, and making it do so. */
public final class AskPassHelper {

    private AskPassHelper() {
    }

    /** Whether the repository's own config makes git ask the handler for credentials. */
    public static boolean matchesOwnHelper(@NotNull LayeredConfig config, @NotNull AskPassHandler handler) {
        // Only an exact match of the helper command counts.
        return config.getList(ConfigKey.CREDENTIAL_HELPER).contains(handler.getHelperCommand());
    }

    /** Makes git ask the handler, and no other helper, in the repository; saved by the caller. */
    public static void configure(@NotNull LayeredConfig config, @NotNull AskPassHandler handler) {
        // In git an empty credential.helper entry clears the helpers from earlier config, so only
        // the handler's command remains.
        config.setList(ConfigKey.CREDENTIAL_HELPER, List.of("", handler.getHelperCommand()));
    }
}
