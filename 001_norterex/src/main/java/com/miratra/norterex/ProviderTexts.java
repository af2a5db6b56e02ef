package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

/** The texts describing the hosting providers' pull request integrations. */
public final class ProviderTexts {

    private ProviderTexts() {
    }

    @NotNull
    public static String azureDevOpsName() {
        return "Azure DevOps";
    }

    @NotNull
    public static String azureDevOpsDescription() {
        return "Shows the pull requests of Azure DevOps repositories and their comments.";
    }

    @NotNull
    public static String azureDevOpsHint() {
        // Points to the Hosting Providers settings, as the Bitbucket and GitLab hints do.
        return "Configure an Azure DevOps account in the Hosting Providers to see its pull requests.";
    }
}
