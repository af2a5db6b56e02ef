package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Asks a Bitbucket Server for a repository: its clone URL and its origin (the repository it is a fork of). */
final class StashRepoResolver {

    @NotNull
    private final RepoId repoId;
    @NotNull
    private final StashSession session;

    StashRepoResolver(@NotNull RepoId repoId, @NotNull StashSession session) {
        this.repoId = repoId;
        this.session = session;
    }

    @NotNull
    ParentResolveResult resolve() throws GitException {
        final Map<String, Object> repository = session.get("projects/" + repoId.getSlug());
        final Map<String, Object> origin = (Map<String, Object>) repository.get("origin");
        // A repository that is not a fork has no "origin" object, so originId stays null. For a
        // fork it is built from the origin's project key and slug.
        final RepoId originId = origin != null
                                ? new RepoId((String) ((Map<String, Object>) origin.get("project")).get("key"), (String) origin.get("slug"))
                                : null;
        // The clone URL is picked from the same repository reply, for the session's protocol.
        return new ParentResolveResult(session.getCloneUrl(repository), originId);
    }
}
