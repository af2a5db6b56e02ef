package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates pull requests on Azure DevOps' page for a new pull request of the branch's repository, with the branches filled in. */
final class AzureTaskFactory implements TaskFactory {

    @NotNull
    private final AppContext context;

    /**
     * rules and settings are not kept.
     */
    AzureTaskFactory(@NotNull TaskRequest rules, @NotNull AppContext context, @NotNull SettingsStore settings) {
        this.context = context;
    }

    /** The branch is a remote branch of the Azure DevOps repository. */
    @Override
    public boolean createPullRequest(@NotNull RepoSource source, @NotNull RefName target, @NotNull RefName branch, @NotNull ObjectCache lastInput) {
        // Only a branch with a remote name can match; a local branch gives false.
        final RemoteEntry remote = branch.getRemoteName() != null ? source.getLocation().findRemoteByName(branch.getRemoteName()) : null;
        final RepoLookup lookup = remote != null && remote.getUrl() != null ? AzureActionBase.findRepo(source, context) : null;
        // The cloud form is assumed when the site's buildEditable() is null.
        final AzureTarget repository = lookup != null ? AzureTarget.of(remote.getUrl(), lookup.site.buildEditable() == null) : null;
        if (repository == null) {
            return false;
        }
        // The organization's web path comes before the project path. Both branch names are encoded
        // as query parameters.
        Browser.open(AzureIdentity.getRootUrlOrDefault(lookup.site).toUrlString(false) + "/" + RepoLookup.webUrlOf(repository) + repository.getProjectPath()
                     + "/pullrequestcreate?sourceRef=" + LineSplitter.encode(branch.getBranchName()) + "&targetRef=" + LineSplitter.encode(target.getBranchName()));
        return true;
    }
}
