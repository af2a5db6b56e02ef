package norterex;

import org.jetbrains.annotations.NotNull;

/** The commit dialog for HEAD's commit: asks for its new message with HEAD's as the start. */
final class CommitDialogRequest {

    @NotNull
    private final ReviewRef repository;
    @NotNull
    private final CommitDialogContext context;
    @NotNull
    private final DialogResultHandler handler;

    CommitDialogRequest(@NotNull ReviewRef repository, @NotNull RemoteConfig scope, @NotNull CommitFactory creator, @NotNull RepositoryContext2 options,
                        @NotNull CommitDialogContext context, @NotNull DialogResultHandler handler) {
        this.repository = repository;
        this.context = context;
        this.handler = handler;
    }

    /** Opens the dialog; the message entered goes to the callback. */
    public void start(@NotNull CommitDialogCallback callback) {
        final String message;
        // The reader is closed before the dialog opens, so no repository stays open while the user
        // types.
        try (ConfigReader reader = ConfigReader.open(repository.getPath(), context.getBranchSource().getGitExecutable().getRepoConfig())) {
            final ObjectId head = reader.getHeadId();
            // No HEAD means no commit to edit, and no dialog opens.
            if (head == null) {
                return;
            }
            message = reader.readCommit(head).getMessage();
        }
        // The repository goes to the page only when it is a RepoData; otherwise the page gets
        // null.
        final String edited = new CommitMessagePage("sgCommitDialog", "Edit Commit Message", "Edit the message of the last commit", message,
                                                    repository instanceof RepoData data ? data : null, null, context, handler).ask();
        // A cancelled dialog (null) or an unchanged message makes no commit.
        if (edited != null && !edited.equals(message)) {
            callback.commit(edited);
        }
    }
}
