/*
 * Chooses how Git-Flow operations are run, based on the process-wide flag in GitFlowConfig that
 * selects the system Git-Flow. The static canEdit methods and the tag name warning let callers
 * disable prefix and tag editing while that flag is set. An instance binds one configuration to a
 * repository through a GitRepositoryFacade backend and hands out the matching operation. The
 * static runOperation instead reads the repository's .gitflow file and always runs the default
 * operation, whatever the flag says.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitFlowActions {

    /**
     * Does nothing when readFromGitflowFile yields null, that is, when there is no regular
     * .gitflow file or it holds no Git-Flow settings that isConfigured accepts.
     */
    public static void runOperation(boolean internal, @NotNull TrailerContext tc, @NotNull ProcessOutputListener listener) throws GitException {
        GitFlowConfig gfConfig = GitFlowConfig.readFromGitflowFile(tc.getRepoHandle());
        if (gfConfig == null) {
            return;
        }

        GitFlowOperation gfOperation = new GitFlowDefaultOperation(gfConfig, new GitRepositoryFacade(tc));
        gfOperation.execute(internal, listener);
    }

    private final GitFlowConfig config;
    private final RepositoryOperations backend;
    private final TrailerContext repository;

    public static boolean canEditFeaturePrefix() {
        return !usesSystemGitFlow();
    }

    public static boolean canEditReleasePrefix() {
        return !usesSystemGitFlow();
    }

    /**
     * Returns null when tag names may be customized, so callers can show the message only when it
     * is non-null.
     */
    @Nullable
    public static String getCustomTagNameWarning() {
        return usesSystemGitFlow()
            ? "Customizing tag names is not supported because in the Preferences, section 'Git Executable' the"
                + " system Git-Flow is configured."
            : null;
    }

    public static boolean canEditHotfixPrefix() {
        return !usesSystemGitFlow();
    }

    public static boolean canEditSupportPrefix() {
        return !usesSystemGitFlow();
    }

    public GitFlowActions(@NotNull GitFlowConfig config, @NotNull TrailerContext repository) {
        this.config = config;
        this.backend = new GitRepositoryFacade(repository);
        this.repository = repository;
    }

    /**
     * The flag is read on every call, so changing it between calls changes which kind of operation
     * the same instance returns.
     */
    public GitFlowOperation createOperation() {
        if (usesSystemGitFlow()) {
            return new SystemGitFlowOperation(config, repository, backend);
        } else {
            return new GitFlowDefaultOperation(config, backend);
        }
    }

    private static boolean usesSystemGitFlow() {
        return GitFlowConfig.getUseSystemGitFlow();
    }
}
