package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * What follows a git command that rewrote files of the working tree (checkout, reset): the opened
 * repository re-reads its state and, when the files come from the index, Git LFS files that are
 * still pointers (no smudge filter installed) are checked out.
 */
final class FileCheckout extends PathCommand {

    @NotNull
    private final CommitMessageEditor editor;
    private final boolean fromIndex;

    private FileCheckout(@NotNull ReviewRef repo, @NotNull CommitMessageEditor editor, @NotNull CommandTask task, boolean fromIndex) {
        super(repo, task);
        this.editor = editor;
        this.fromIndex = fromIndex;
    }

    /** For files checked out from the index. */
    @NotNull
    static FileCheckout create(@NotNull ReviewRef repo, @NotNull CommitMessageEditor editor, @NotNull CommandTask task, @NotNull TempFactory temp) {
        return new FileCheckout(repo, editor, task, true);
    }

    /** For files that stay as the command left them. */
    @NotNull
    static FileCheckout createDefault(@NotNull ReviewRef repo, @NotNull CommitMessageEditor editor, @NotNull CommandTask task, @NotNull TempFactory temp) {
        return new FileCheckout(repo, editor, task, false);
    }

    void run(@NotNull ProcessOutputListener listener, @NotNull Mode mode) throws GitException {
        editor.refresh();
        // Only checkouts from the index are followed by an LFS checkout, and only when
        // .gitattributes names the LFS filter. Otherwise no further git process runs.
        if (fromIndex && usesLfs()) {
            // git lfs checkout replaces pointer files with their content from the local LFS store.
            execute(GitArgs.of("lfs", "checkout"), listener);
        }
        // Progress is reported as one step of one, that is, complete.
        mode.update(1, 1);
    }

    private boolean usesLfs() {
        // Only the top-level .gitattributes is read, with a plain substring test on its text.
        final Path attributes = getRepo().getPath().resolve(".gitattributes");
        try {
            return Files.isRegularFile(attributes) && Files.readString(attributes).contains("filter=lfs");
        } catch (IOException e) {
            // A file that cannot be read counts as not using LFS. The warning is logged and the
            // run goes on.
            log.warn("Could not read " + attributes + ": " + e.getMessage());
            return false;
        }
    }
}
