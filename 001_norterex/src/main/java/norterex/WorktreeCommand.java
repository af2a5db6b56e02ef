package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Adds, lists, removes and prunes the working trees of a repository (git worktree). */
public final class WorktreeCommand extends GitOperation {

    public WorktreeCommand(@NotNull Path workTree, @NotNull CommandTask task) {
        super(workTree, task);
    }

    /** Adds a working tree at the path with the start point checked out; none: a new branch named as the folder, from HEAD. */
    public void add(@NotNull Path path, @Nullable String startPoint, @NotNull ProcessOutputListener listener, @NotNull Mode mode) throws CommandException {
        // Without a start point, git itself picks what to check out.
        final GitArgs args = GitArgs.of("worktree", "add", path.toString());
        if (startPoint != null) {
            args.add(startPoint);
        }
        execute(args, listener);
    }

    /** The working trees that git would prune, e.g. those whose folder was deleted. */
    @NotNull
    public List<WorktreeInfo> listPrunable(@NotNull ProcessOutputListener listener) throws CommandException {
        final List<String> lines = new ArrayList<>();
        // All lines are gathered before parsing, since a record's fields come after its "worktree"
        // line.
        execute(GitArgs.of("worktree", "list", "--porcelain"), new LineOutputListener(listener) {
            @Override
            public void processLine(@NotNull String line) {
                lines.add(line);
            }
        });
        final List<WorktreeInfo> prunable = new ArrayList<>();
        // Each "worktree <path>" line starts a record and resets the branch to HEAD, so a detached
        // tree reads as HEAD. A "branch <ref>" line names its branch. A "prunable" line adds the
        // record; one before any worktree line is skipped.
        Path path = null;
        RefName head = RefName.HEAD;
        for (String line : lines) {
            if (line.startsWith("worktree ")) {
                path = Path.of(line.substring("worktree ".length()));
                head = RefName.HEAD;
            } else if (line.startsWith("branch ")) {
                head = RefName.of(line.substring("branch ".length()));
            } else if (line.startsWith("prunable") && path != null) {
                prunable.add(new WorktreeInfo(path, head));
            }
        }
        return prunable;
    }

    public void removeWorktree(@NotNull Path path, @NotNull ProcessOutputListener listener) throws CommandException {
        execute(GitArgs.of("worktree", "remove", path.toString()), listener);
    }

    /** Drops what the repository keeps of working trees that are gone. */
    public void prune(@NotNull ProcessOutputListener listener) throws CommandException {
        execute(GitArgs.of("worktree", "prune"), listener);
    }
}
