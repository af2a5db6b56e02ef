package norterex;

import java.util.Set;

/** Commits either the one selected file or all changed files, as the user chose. */
final class CommitScopeAction extends DialogChoiceAction {

    private final CommitController owner;
    private final Set<FileEntry> selected;
    private final String message;
    private final CommentCharProvider repository;
    private final Set<FileEntry> all;

    CommitScopeAction(CommitController owner, Set<FileEntry> selected, String message, CommentCharProvider repository, Set<FileEntry> all) {
        this.owner = owner;
        this.selected = selected;
        this.message = message;
        this.repository = repository;
        this.all = all;
    }

    @Override
    protected void executeFirst() {
        // First choice: only the selected files.
        owner.runCommit(selected, message, repository);
    }

    @Override
    protected void executeSecond() {
        // Second choice: all changed files. Both choices use the same message and repository.
        owner.runCommit(all, message, repository);
    }
}
