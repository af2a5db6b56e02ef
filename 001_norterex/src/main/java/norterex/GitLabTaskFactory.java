package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates merge requests on GitLab's page for a new merge request of the branch's project, with the branches filled in. */
final class GitLabTaskFactory implements TaskFactory {

    @NotNull
    private final AppContext context;

    GitLabTaskFactory(@NotNull TaskRequest rules, @NotNull AppContext context, @NotNull SettingsStore settings) {
        this.context = context;
    }

    /** The branch is a remote branch of the GitLab project. */
    @Override
    public boolean createPullRequest(@NotNull RepoSource source, @NotNull RefName target, @NotNull RefName branch, @NotNull ObjectCache lastInput) {
        // A branch without a remote name, or with an unknown remote, creates nothing and returns
        // false.
        final RemoteEntry remote = branch.getRemoteName() != null ? source.getLocation().findRemoteByName(branch.getRemoteName()) : null;
        final ApiUrl url = remote != null ? remote.getUrl() : null;
        // The account is matched by the source, and only once the remote has a URL.
        final Account account = url != null ? GitLabOperation.findGitLabMatch(source, context) : null;
        if (account == null) {
            return false;
        }
        // The remote's path loses its leading slash and trailing ".git": "/group/app.git" gives
        // "group/app/-/merge_requests/new". %5B and %5D are the encoded brackets of the field
        // names.
        Browser.open(ApiUrl.resolve(GitLabSource.getRootUrlOrDefault((GitLabSource) account.site), url.getPath().replaceFirst("^/", "").replaceFirst("\\.git$", "")
                + "/-/merge_requests/new?merge_request%5Bsource_branch%5D=" + LineSplitter.encode(branch.getBranchName())
                + "&merge_request%5Btarget_branch%5D=" + LineSplitter.encode(target.getBranchName())).toUrlString(false));
        // True only after the page has been opened.
        return true;
    }
}
