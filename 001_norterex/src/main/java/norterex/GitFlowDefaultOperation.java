package norterex;

import org.jetbrains.annotations.NotNull;

/** Sets git-flow up with the program's own git-flow: writes the configuration and creates the develop branch if missing. */
public final class GitFlowDefaultOperation implements GitFlowOperation {

    @NotNull
    private final GitFlowConfig config;
    @NotNull
    private final RepositoryOperations repository;

    public GitFlowDefaultOperation(@NotNull GitFlowConfig config, @NotNull RepositoryOperations repository) {
        this.config = config;
        this.repository = repository;
    }

    @Override
    public void execute(boolean internal, @NotNull ProcessOutputListener listener) throws GitException {
        final CommitMessageEditor editor = repository.getWalker();
        // The configuration is written even when develop already exists.
        GitFlowConfig.saveConfig(config, editor);
        final RefName develop = config.getDevelopBranch();
        if (editor.getRefId(develop) != null) {
            return;
        }
        final RefName remoteDevelop = RefName.ofRemote(config.getRemote().getName(), develop.getBranchName());
        // A remote develop is preferred as the start point; without one, develop starts from
        // master.
        final RefName start = editor.getRefId(remoteDevelop) != null ? remoteDevelop : config.getMasterBranch();
        if (editor.getRefId(start) == null) {
            // A missing start point is reported to the listener, not thrown.
            listener.onInfo("Not creating " + develop.getShortName() + ": " + start.getShortName() + " does not exist.");
            return;
        }
        // The start's short name, e.g. origin/develop, is passed only when starting from a remote
        // branch.
        repository.createBranch(develop.getShortName(), start, false, start.isRemote() ? start.getShortName() : null, listener);
    }
}
