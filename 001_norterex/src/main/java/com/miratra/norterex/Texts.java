package com.miratra.norterex;

/** The texts that describe the GitLab integration. */
public final class Texts {

    private Texts() {
    }

    public static String gitLabTitle() {
        return "GitLab";
    }

    public static String gitLabDescription() {
        return "Merge requests and their comment threads of gitlab.com and self-hosted GitLab servers.";
    }

    public static String gitLabDetails() {
        // The settings path as the menus show it: Repository, then Hosting Providers.
        return "Needs a GitLab account with an access token (Repository | Hosting Providers).";
    }
}
