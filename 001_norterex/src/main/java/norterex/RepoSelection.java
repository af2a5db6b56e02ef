package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository as a log shows it: its refs, settings and the current graph state. */
public interface RepoSelection {

    @NotNull
    UrlBuilder getRepository();

    @Nullable
    ObjectId getHeadRef();

    /**
     * A raw list whose element type is not declared here, so callers cast.
     */
    @NotNull
    List getRefList();

    @NotNull
    SettingsStore getOptions();

    @NotNull
    RepoRef getSettings();

    @Nullable
    ObjectId getRemoteRef();

    @Nullable
    ObjectId getUpstreamRef();

    @Nullable
    RefName getTip();

    /**
     * A raw map whose key and value types are not declared here.
     */
    @NotNull
    Map getRefMap();

    @NotNull
    BranchInfo getBranch();

    @NotNull
    CommitBuffer getCommitBuffer();

    @Nullable
    GitFlowConfig getListener();

    @NotNull
    ReviewRef getCommitGraph();

    boolean isDirty();

    @NotNull
    CommitGraph getSelection();

    boolean isPending();

    @NotNull
    SelectionModel getPendingTask();

    @Nullable
    PendingTask getPendingTaskOrNull();

    @NotNull
    GraphState getState();

    @NotNull
    RepoQuery getQuery();

    /**
     * A raw set whose element type is not declared here.
     */
    @NotNull
    Set getRemotes();
}
