package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** What follows {@code git merge}: the opened repository re-reads its state, and a merge left uncommitted is reported. */
final class MergeRecorder {

    @NotNull
    private final CommitMessageEditor editor;

    private MergeRecorder(@NotNull CommitMessageEditor editor) {
        this.editor = editor;
    }

    @NotNull
    static MergeRecorder create(@NotNull ReviewRef repo, @NotNull CommitMessageEditor editor, @NotNull CommandTask task, @NotNull TempFactory temp) {
        return new MergeRecorder(editor);
    }

    void record(@NotNull ProcessOutputListener listener, @NotNull Mode mode) {
        // Refreshing first lets the repository show the merge state before it is checked.
        editor.refresh();
        final Path mergeHead = editor.getGitDirectory().resolve("MERGE_HEAD");
        // git keeps MERGE_HEAD while a merge is in progress. It remains after conflicts or an
        // uncommitted merge.
        if (Files.isRegularFile(mergeHead)) {
            listener.onInfo("The merge is not committed yet: resolve conflicts, if any, and commit.");
        }
        // Reported as one step, already done.
        mode.update(1, 1);
    }
}
