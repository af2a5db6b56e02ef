package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An operation on files of the repository of the runner that runs it. */
public abstract class FilesOperation extends AbstractRepoOperation {

    @NotNull
    private final List<RepoPath> nodes;

    /** @param nodes the files' {@link RepoPath}s */
    protected FilesOperation(@NotNull Collection nodes) {
        // The copy keeps later changes to the caller's collection out of the operation; each
        // element is cast to RepoPath.
        this.nodes = new ArrayList<>((Collection<RepoPath>) nodes);
    }

    @Nullable
    protected abstract OperationResult performOnFiles(@NotNull List<RepoPath> nodes, @NotNull GitClient client, @NotNull Console console,
                                                      @NotNull ProgressObserver observer, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException;

    @Nullable
    @Override
    protected OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                      @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
        // Progress goes to the console's status line, e.g. "a.txt (3/10)".
        final OperationResult result = performOnFiles(nodes, new GitClient(trailer), console,
                                                      (item, done, total) -> console.setStatus(item + " (" + done + "/" + total + ")"), mode, cancel);
        // Runs even when the result is null, but not when performOnFiles throws, because the
        // GitException then propagates.
        output.notifyChanged(trailer.getReviewRef(), ChangeType.MODIFIED, false);
        return result;
    }
}
