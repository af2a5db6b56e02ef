package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

/** The texts that describe the GitHub integration. */
public final class ProviderInfoValues {

    private ProviderInfoValues() {
    }

    @NotNull
    public static String gitHubKey() {
        // The same string names the GitHub placeholder image in Images.
        return "github";
    }

    @NotNull
    public static String gitHubName() {
        return "GitHub";
    }

    @NotNull
    public static String gitHubTitle() {
        return "GitHub Pull Requests";
    }

    @NotNull
    public static String gitHubDescription() {
        return "Shows the pull requests and comments of repositories hosted on GitHub or GitHub Enterprise.";
    }
}
