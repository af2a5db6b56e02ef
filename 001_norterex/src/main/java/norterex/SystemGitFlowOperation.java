package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Sets git-flow up with the system's git-flow ("git flow init -d"), after writing the configuration it reads. */
public final class SystemGitFlowOperation implements GitFlowOperation {

    @NotNull
    private final GitFlowConfig config;
    @NotNull
    private final TrailerContext context;
    @NotNull
    private final RepositoryOperations repository;

    public SystemGitFlowOperation(@NotNull GitFlowConfig config, @NotNull TrailerContext context, @NotNull RepositoryOperations repository) {
        this.config = config;
        this.context = context;
        this.repository = repository;
    }

    @Override
    public void execute(boolean internal, @NotNull ProcessOutputListener listener) throws GitException {
        // Must come before init: with -d, git flow takes defaults for whatever is not configured
        // instead of prompting.
        GitFlowConfig.saveConfig(config, repository.getWalker());
        new FlowCommand(context.getReviewRef(), context.getGitContext()).runFlow("init", List.of("-d"), listener);
    }
}
