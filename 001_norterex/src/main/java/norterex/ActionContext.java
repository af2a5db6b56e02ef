package norterex;

import java.text.DateFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the window gives the actions of its views: the selection, the repository's state and a place for messages. */
public interface ActionContext {

    @NotNull
    CacheStore getCacheStore();

    boolean hasSelection();

    boolean isMultiSelect();

    /** Whether the selection is in the branches view. */
    boolean isBranchesView();

    boolean isMerging();

    /** Whether the repository is read and may be changed now. */
    @NotNull
    default RepositoryStatus getRepositoryStatus() {
        // By default the repository counts as read, and may be changed only while no command runs.
        return new RepositoryStatus(true, !isProcessingCommand());
    }

    /** Whether a command runs on the repository now. */
    boolean isProcessingCommand();

    /** The selected branches, tags and other nodes of the refs view. */
    @NotNull
    BranchSelection getBranchSelection(boolean refsOnly);

    /** The repository as the window read it last; null before it is read, or where the window shows no repository. */
    @Nullable
    default CommentCharProvider getCommit() {
        return null;
    }

    /** The selected files of the window's changes, and whether a command runs now. */
    @NotNull
    default RepoStatus getStatus() {
        // Built anew on each call from this context's repository, file selection and command
        // state.
        return new RepoStatus(getRepository(), getFileSelection(), isProcessingCommand());
    }

    /** What the working tree is in the middle of (e.g. a merge). */
    @NotNull
    default RepoState getRepoState() {
        final CommentCharProvider repo = getCommit();
        // Without a read repository the state is CLEAN.
        return repo != null ? repo.state() : RepoState.CLEAN;
    }

    /** The files selected in the window's changes; none where the window shows no changes. */
    @NotNull
    default FileSelection getFileSelection() {
        return new FileSelection(List.of());
    }

    /** What an action works on when nothing is selected. */
    @NotNull
    FallbackSelection getFallbackSelection();

    /**
     * Whether the selection suits an action on refs (a single one unless {@code multipleAllowed}, no tags unless
     * {@code tagsAllowed}); if not, shows the message, if any.
     */
    boolean checkSelection(@Nullable String message, boolean refsOnly, boolean multipleAllowed, boolean tagsAllowed);

    /** Shows a hint to the user, e.g. what to select; null clears it. */
    void setMessage(@Nullable String message);

    /** How dates are shown. */
    @NotNull
    DateFormat getDateFormat();

    /** Where the passwords of the repository's git commands come from, e.g. when submodules are fetched; null if none. */
    @Nullable
    AskPassSource getState();

    /** Runs the operations the actions start. */
    @NotNull
    OperationRunner getRunner();

    /** The commit selected in the window's log and its selected items; nothing where the window shows no log. */
    @NotNull
    default CommitSelection getSelection() {
        return new CommitSelection(null, List.of());
    }

    /** The repository the actions work on. */
    @NotNull
    default GitRepository getRepository() {
        // The branch selection's repository is taken now, and a null one throws here; its path is
        // read each time the returned repository is asked for it.
        return getBranchSelection(false).getRepository()::getPath;
    }

    /** The repository the actions work on, as a node of those the program's windows show; none by default. */
    @NotNull
    default RepositorySelection getRepositorySelection() {
        // The selection itself is never null; only its node is.
        return () -> null;
    }

    /** A repository of the program's windows, selected for the actions. */
    @FunctionalInterface
    interface RepositorySelection {
        @Nullable
        RepositoryNode getNode();
    }
}
