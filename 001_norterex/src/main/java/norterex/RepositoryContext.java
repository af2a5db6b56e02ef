/*
 * Holds one repository's fixed data and its current graph view, served through the RepoSelection
 * interface. The constructor stores the references it is given and creates a fresh CommitBuffer.
 * It builds the first GraphState from the default spec, three empty sets, the default options and
 * the passed sort key, query, dirty flag and filter, plus two zero arguments. Most getters return
 * a field as stored; the non-final fields are read through getters that synchronize on this
 * instance.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link RepoSelection} holding the repository data and the current graph state.
 */
class RepositoryContext implements RepoSelection {

    final UrlBuilder repository;
    @Nullable final ObjectId remoteRef;
    @Nullable private final ObjectId upstreamRef;
    private final ObjectId headRef;
    final RepoRef settings;
    final BranchState branchState;
    final SettingsStore options;
    final ConfigStore config;
    final GitFlowConfig gitFlowConfig;
    final ResultCache cache;
    final CommitBuffer commitBuffer;

    /**
     * Unlike the fields above, these are non-final and package-private, so code in the package can
     * reassign them. The constructor never sets commitGraph, selection or pendingTask, so they
     * start null, and dirty starts false.
     */
    ReviewRef repoPath;
    private final List refList;
    CommitGraph commitGraph;
    boolean dirty;
    SelectionModel selection;
    @Nullable PendingTask pendingTask;
    @NotNull GraphState state;

    RepositoryContext(
            @NotNull ReviewRef repoPath,
            @NotNull UrlBuilder repository,
            @Nullable ObjectId remoteRef,
            @Nullable ObjectId upstreamRef,
            @Nullable ObjectId headRef,
            @NotNull RepoRef settings,
            @NotNull BranchState branchState,
            @Nullable GraphFilter filter,
            List refList,
            @NotNull RepoQuery query,
            @NotNull SortKey sortKey,
            boolean dirty,
            ConfigStore config,
            SettingsStore options,
            @Nullable GitFlowConfig gitFlowConfig,
            @NotNull ResultCache cache) {
        this.repository = repository;
        this.remoteRef = remoteRef;
        this.upstreamRef = upstreamRef;
        this.headRef = headRef;
        this.settings = settings;
        this.branchState = branchState;
        this.refList = refList;
        this.options = options;
        this.config = config;
        this.gitFlowConfig = gitFlowConfig;
        this.cache = cache;
        this.commitBuffer = new CommitBuffer();
        this.repoPath = repoPath;
        // The constructor's dirty argument only reaches this GraphState. The dirty field that
        // isPending returns is left at its default of false.
        this.state = new GraphState(
                GraphSpec.defaultSpec(),
                Collections.emptySet(),
                Collections.emptySet(),
                Collections.emptySet(),
                GraphOptions.DEFAULT,
                sortKey, query, dirty, filter, 0, 0);
    }

    @Override
    @NotNull
    public UrlBuilder getRepository() {
        return repository;
    }

    @Override
    @Nullable
    public ObjectId getHeadRef() {
        return headRef;
    }

    @Override
    @NotNull
    public List getRefList() {
        // Callers get a read-only view, not a copy. Later changes to refList show through it, and
        // writes through the view throw UnsupportedOperationException.
        return Collections.unmodifiableList(refList);
    }

    @Override
    @NotNull
    public SettingsStore getOptions() {
        return options;
    }

    @Override
    @NotNull
    public RepoRef getSettings() {
        return settings;
    }

    @Override
    @Nullable
    public ObjectId getRemoteRef() {
        return remoteRef;
    }

    @Override
    @Nullable
    public ObjectId getUpstreamRef() {
        return upstreamRef;
    }

    @Override
    @Nullable
    public RefName getTip() {
        return branchState.getRef();
    }

    @Override
    @NotNull
    public Map getRefMap() {
        // Unlike getRefList, each call builds a new shallow HashMap copy. Callers may change it
        // without touching branchState, and it does not follow later changes in branchState.
        return new HashMap(branchState.getRefMap());
    }

    @Override
    @NotNull
    public BranchInfo getBranch() {
        return branchState.getBranch();
    }

    @Override
    @NotNull
    public CommitBuffer getCommitBuffer() {
        return commitBuffer;
    }

    @Override
    @Nullable
    public GitFlowConfig getListener() {
        return gitFlowConfig;
    }

    @Override
    @NotNull
    public synchronized ReviewRef getCommitGraph() {
        return repoPath;
    }

    /**
     * Reports whether the current GraphState has a pending task; it does not read the dirty field,
     * which isPending returns.
     */
    @Override
    public boolean isDirty() {
        return state.getPendingTask() != null;
    }

    @Override
    @NotNull
    public synchronized CommitGraph getSelection() {
        return commitGraph;
    }

    @Override
    public synchronized boolean isPending() {
        return dirty;
    }

    @Override
    @NotNull
    public synchronized SelectionModel getPendingTask() {
        return selection;
    }

    @Override
    @Nullable
    public synchronized PendingTask getPendingTaskOrNull() {
        return pendingTask;
    }

    /**
     * getQuery and getRemotes read through whatever GraphState this field holds at the moment of
     * the call.
     */
    @Override
    @NotNull
    public synchronized GraphState getState() {
        return state;
    }

    @Override
    @NotNull
    public synchronized RepoQuery getQuery() {
        return state.getQuery();
    }

    @Override
    @NotNull
    public Set getRemotes() {
        return state.getRemotes();
    }
}
