package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

/** The texts and icon names of the Bitbucket providers of pull requests. */
public final class ProviderResources {

    private ProviderResources() {
    }

    @NotNull
    public static String bitbucketName() {
        return "Bitbucket";
    }

    @NotNull
    public static String bitbucketDescription() {
        return "Shows the pull requests of Bitbucket repositories and their comments.";
    }

    @NotNull
    public static String bitbucketHint() {
        return "Needs a Bitbucket account in the Hosting Providers.";
    }

    @NotNull
    public static String getStashIcon() {
        // Matches the placeholder name used by Images.getBitbucketServerIcon. The small and large
        // names add a suffix to it.
        return "bitbucket-server";
    }

    @NotNull
    public static String getStashSmallIcon() {
        return "bitbucket-server-small";
    }

    @NotNull
    public static String getStashLargeIcon() {
        return "bitbucket-server-large";
    }
}
