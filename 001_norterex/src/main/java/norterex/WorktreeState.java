package norterex;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The working trees of a repository as its directory records them: the main one and the linked ones ({@code worktrees/<id>/gitdir}). */
public final class WorktreeState {

    @NotNull
    private final Path mainPath;
    @NotNull
    private final Set<Path> worktreePaths;
    @Nullable
    private final String error;

    private WorktreeState(@NotNull Path mainPath, @NotNull Set<Path> worktreePaths, @Nullable String error) {
        this.mainPath = mainPath;
        this.worktreePaths = worktreePaths;
        this.error = error;
    }

    /** The state of the repository whose directory (or a linked working tree's) is given; null if it has no linked working trees. */
    @Nullable
    public static WorktreeState read(@NotNull Path gitDir) {
        try {
            final Path commonFile = gitDir.resolve("commondir");
            // A linked tree's git dir names the shared directory in commondir, relative to itself.
            // For example, ".git/worktrees/wt" with "../.." gives ".git".
            final Path commonDir = Files.isRegularFile(commonFile) ? gitDir.resolve(Files.readString(commonFile).trim()).toAbsolutePath().normalize()
                                   : gitDir.toAbsolutePath().normalize();
            final Path worktrees = commonDir.resolve("worktrees");
            // No worktrees folder means no linked trees.
            if (!Files.isDirectory(worktrees)) {
                return null;
            }
            final Set<Path> paths = new LinkedHashSet<>();
            String error = null;
            try (DirectoryStream<Path> entries = Files.newDirectoryStream(worktrees)) {
                for (Path entry : entries) {
                    // Each worktrees/<id>/gitdir holds the path of the tree's .git file; its
                    // parent is the tree's folder. For example, "/w/feature/.git" gives
                    // "/w/feature". The set keeps listing order and drops duplicates.
                    paths.add(entry.resolve(Files.readString(entry.resolve("gitdir")).trim()).normalize().getParent());
                }
            } catch (IOException e) {
                // Listing stops here. The paths read so far are kept, and the failure is reported
                // through getError.
                error = "Could not read " + worktrees + ": " + e;
            }
            // The main tree is the common directory's parent, e.g. "/r/.git" gives "/r".
            return new WorktreeState(Check.notNull(commonDir.getParent()), paths, error);
        } catch (IOException e) {
            // An unreadable commondir gives null, as if there were no linked trees.
            return null;
        }
    }

    /** The main working tree. */
    @NotNull
    public Path getMainPath() {
        return mainPath;
    }

    /** The linked working trees, also those whose folder is gone. */
    @NotNull
    public Set<Path> getWorktreePaths() {
        return worktreePaths;
    }

    /** What could not be read; null if all was. */
    @Nullable
    public String getError() {
        return error;
    }
}
