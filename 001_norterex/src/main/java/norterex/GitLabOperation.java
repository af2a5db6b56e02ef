/*
 * Base for GitLab actions: it finds the GitLab configuration that matches a repository, builds a
 * client for it and then hands control to a subclass. run casts the repository id and calls
 * execute, which checks its arguments, calls createGitLabClient in interactive mode and passes the
 * client with the descriptor's repository to runOperation. The static helpers match against the
 * hosts registered under the "gitlab.com" and "gitlab.selfHosted" provider keys, which
 * getGitLabHosts unites into one set. The AppContext from the constructor is the only instance
 * state and is used for every client execute builds.
 */
package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class GitLabOperation implements Action {
    /**
     * Implemented by each concrete operation; it receives a client that is already built, so a
     * subclass sends only its own request.
     */
    protected abstract void runOperation(@NotNull ReviewRef reviewRef, @NotNull GitLabClient gitLabClient, @NotNull TrailerContext trailerContext, @NotNull Console console, @NotNull Output output, @NotNull RefreshContext refreshContext, @NotNull Mode mode, @NotNull CancelToken cancellationToken, @NotNull DialogResultHandler dialogResultHandler) throws IOException, GitException;

    public static boolean isAvailable(@NotNull RepoSource repositoryServiceDescriptor, @NotNull AppContext context) {
        if (repositoryServiceDescriptor == null) {
            throwNullError(0);
        }

        if (context == null) {
            throwNullError(1);
        }

        // Any non-null match counts as available; the false flag passed to Account.find is the
        // only difference from findGitLabMatch, which passes true.
        return Account.find(repositoryServiceDescriptor.getLocation(), getGitLabHosts(context), false) != null;
    }

    @Nullable
    public static Account findGitLabMatch(@NotNull RepoSource repositoryServiceDescriptor, @NotNull AppContext context) {
        if (repositoryServiceDescriptor == null) {
            throwNullError(2);
        }

        if (context == null) {
            throwNullError(3);
        }

        return Account.find(repositoryServiceDescriptor.getLocation(), getGitLabHosts(context), true);
    }

    @Nullable
    public static GitLabSource findGitLabConfiguration(
            @NotNull RepoSource repositoryServiceDescriptor,
            @NotNull RepoId repoAccount,
            @NotNull AppContext context
    ) {
        if (repositoryServiceDescriptor == null) {
            throwNullError(4);
        }

        if (repoAccount == null) {
            throwNullError(5);
        }

        if (context == null) {
            throwNullError(6);
        }

        // Detection runs against both provider keys, and only the detection's result field is
        // returned, cast to GitLabSource.
        return (GitLabSource) Detector.detect(
                repositoryServiceDescriptor,
                repoAccount,
                context,
                (repo, hosts, create) -> Account.find(repo, hosts, create),
                new String[]{"gitlab.com", "gitlab.selfHosted"}
        ).result;
    }

    @NotNull
    public static GitLabClient createGitLabClient(
            boolean interactive,
            @NotNull AppContext context,
            @NotNull RepoSource repositoryServiceDescriptor,
            @NotNull RepoId repoAccount,
            @NotNull DialogResultHandler dialogResultHandler
    ) throws GitException {
        if (context == null) {
            throwNullError(7);
        }

        if (repositoryServiceDescriptor == null) {
            throwNullError(8);
        }

        if (repoAccount == null) {
            throwNullError(9);
        }

        if (dialogResultHandler == null) {
            throwNullError(10);
        }

        // Same detection as in findGitLabConfiguration, with the label "GitLab" and the dialog
        // handler added; the whole detection object is kept because the client factory receives it
        // as well.
        Detection detection = Detector.detectInteractively(
                repositoryServiceDescriptor,
                repoAccount,
                context,
                (repo, hosts, create) -> Account.find(repo, hosts, create),
                "GitLab",
                dialogResultHandler,
                new String[]{"gitlab.com", "gitlab.selfHosted"}
        );

        GitLabSource gitLabSource = (GitLabSource) detection.result;
        // A missing configuration is raised as GitException instead of being returned as null, so
        // callers get either a client or an exception.
        if (gitLabSource == null) {
            throw new GitException("GitLab configuration could not be detected.");
        } else {
            GitLabClient client = new GitLabClientFactory(context, gitLabSource, interactive, dialogResultHandler, detection).create(repoAccount);
            if (client == null) {
                // A null from the client factory raises IllegalStateException, since it is this
                // method's @NotNull return that would break.
                throwNullError(11);
            }

            return client;
        }
    }

    protected GitLabOperation(AppContext context) {
        this.config = context;
    }

    public void execute(
            @NotNull RepoSource repositoryServiceDescriptor,
            @NotNull RepoId repoAccount,
            @NotNull TrailerContext trailerContext,
            @NotNull Console console,
            @NotNull Output output,
            @NotNull RefreshContext refreshContext,
            @NotNull Mode mode,
            @NotNull CancelToken cancellationToken,
            @NotNull DialogResultHandler dialogResultHandler
    ) throws IOException, GitException {
        if (repositoryServiceDescriptor == null) {
            throwNullError(12);
        }

        if (repoAccount == null) {
            throwNullError(13);
        }

        if (trailerContext == null) {
            throwNullError(14);
        }

        if (console == null) {
            throwNullError(15);
        }

        if (output == null) {
            throwNullError(16);
        }

        if (refreshContext == null) {
            throwNullError(17);
        }

        if (mode == null) {
            throwNullError(18);
        }

        if (cancellationToken == null) {
            throwNullError(19);
        }

        if (dialogResultHandler == null) {
            throwNullError(20);
        }

        // The client is always built interactively here, from the context stored at construction;
        // runOperation then gets the repository taken from the descriptor, not the descriptor
        // itself.
        GitLabClient gitLabClient = createGitLabClient(true, this.config, repositoryServiceDescriptor, repoAccount, dialogResultHandler);
        this.runOperation(
                repositoryServiceDescriptor.getRepository(),
                gitLabClient,
                trailerContext,
                console,
                output,
                refreshContext,
                mode,
                cancellationToken,
                dialogResultHandler
        );
    }

    private static Set getGitLabHosts(AppContext context) {
        // Both host collections go into Sorting.union, so a host set up under either key is found
        // by isAvailable and findGitLabMatch.
        return Sorting.union(new Collection[]{
                context.getHostingProviders().getProviderSettingsFor("gitlab.com"),
                context.getHostingProviders().getProviderSettingsFor("gitlab.selfHosted")
        });
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int i) {
        // Indexes stand for call sites and map to the null parameter's position in the calling
        // method: for example 13 is execute's repoAccount and reports 1, 19 is its
        // cancellationToken and reports 7, 7 is createGitLabClient's context and reports 1 because
        // the boolean comes first, and 11 is that method's null return, which throws
        // IllegalStateException.
        String expl = "Argument %s for @NotNull parameter must not be null";
        switch(i) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 13:
            case 22:
                throw new IllegalArgumentException(String.format(expl, "1"));
            case 6:
            case 8:
            case 14:
                throw new IllegalArgumentException(String.format(expl, "2"));
            case 9:
            case 15:
                throw new IllegalArgumentException(String.format(expl, "3"));
            case 10:
            case 16:
                throw new IllegalArgumentException(String.format(expl, "4"));
            case 11:
                throw new IllegalStateException("@NotNull method must not return null");
            case 17:
                throw new IllegalArgumentException(String.format(expl, "5"));
            case 18:
                throw new IllegalArgumentException(String.format(expl, "6"));
            case 19:
                throw new IllegalArgumentException(String.format(expl, "7"));
            case 20:
                throw new IllegalArgumentException(String.format(expl, "8"));
            default:
                throw new IllegalArgumentException(String.format(expl, "0"));
        }
    }

    @Override
    public void run(
            @NotNull RepoSource repoSource,
            @NotNull RepositoryId repositoryId,
            @NotNull TrailerContext trailerContext,
            @NotNull Console console,
            @NotNull Output output,
            @NotNull RefreshContext refreshContext,
            @NotNull Mode mode,
            @NotNull CancelToken cancelToken,
            @NotNull DialogResultHandler dialogResultHandler
    ) throws IOException, GitException {
        // The RepositoryId is cast to RepoId, so a different implementation fails here with
        // ClassCastException before execute checks any argument.
        this.execute(
                repoSource,
                (RepoId) repositoryId,
                trailerContext,
                console,
                output,
                refreshContext,
                mode,
                cancelToken,
                dialogResultHandler
        );
    }

    private static @Nullable GitLabAccountConfiguration findGitLabAccount(
            @NotNull GitLabSource site,
            @NotNull AppContext context
    ) {
        if (site == null) {
            throwNullError(21);
        }

        if (context == null) {
            throwNullError(22);
        }

        // Returns the first configured provider whose path equals the site's path and that is a
        // GitLabAccountConfiguration; a path match of another type is passed over, and no match
        // gives null.
        for (ConfigurableSite configurableSite :
                (List<ConfigurableSite>) context.getHostingProviders().getConfiguredProviders()) {
            if (configurableSite.getPath().equals(site.getPath())
                    && configurableSite instanceof GitLabAccountConfiguration
            ) {
                return (GitLabAccountConfiguration) configurableSite;
            }
        }
        return null;
    }

    /**
     * Context from the constructor, used by execute when it builds the client.
     */
    private final AppContext config;
}
