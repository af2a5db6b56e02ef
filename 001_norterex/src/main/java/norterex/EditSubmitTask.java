package norterex;

import org.jetbrains.annotations.NotNull;

/** Reads the commit's message, asks for the new one, then has the editor rewrite the commit with it. */
final class EditSubmitTask implements BackgroundQuery {

    @NotNull
    private final EditMessageTask editor;
    @NotNull
    private final CommentCharProvider repository;
    @NotNull
    private final ObjectId commitId;
    @NotNull
    private final EditRequest request;
    @NotNull
    private final String title;

    EditSubmitTask(@NotNull EditMessageTask editor, @NotNull CommentCharProvider repository, @NotNull ObjectId commitId, @NotNull EditRequest request,
                   @NotNull String title) {
        this.editor = editor;
        this.repository = repository;
        this.commitId = commitId;
        this.request = request;
        this.title = title;
    }

    @Override
    public TrailerAction run(@NotNull EnvironmentFactory environment, @NotNull Mode mode, @NotNull CancelToken cancelToken,
                             @NotNull DialogResultHandler handler) throws GitException {
        final String message;
        // The message is read in the background and the repository is closed again before any
        // dialog opens; only the returned action asks the user.
        try (TrailerContext context = environment.createClientEnvironment(repository)) {
            message = context.getRepoHandle().readCommit(commitId).getMessage();
        }
        return dialogs -> {
            final String edited = new CommitMessagePage("sgEditCommitMessage", title, "Edit the message of commit " + ObjectIds.shortName(commitId),
                                                        message, repository, null, editor.repository, dialogs).ask();
            // No answer (null) or the unchanged message submits nothing, so no rewrite starts for
            // an edit that changes nothing.
            if (edited != null && !edited.equals(message)) {
                // The rewrite runs as a separate task on the editor's runner, reporting to the
                // editor's success handler.
                editor.taskRunner.submit(editor.createEditTask(request, edited, editor.taskRunner, editor.getSucceeded()));
            }
        };
    }
}
