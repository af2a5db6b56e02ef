/*
 * MessageEditor bound to the message action. submitEdit queues an EditSubmitTask on the settings
 * store's task queue, and createEditTask builds a MessageEditTask with the repository settings and
 * the context title. The overrides that take an EditSubject cast it to EditRequest and delegate,
 * so any other subject type throws ClassCastException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditMessageTask extends MessageEditor {
    EditMessageTask(EditMessageAction action, TaskRunner taskRunner, CommitIndex commitIndex, SettingsStore context, CommitDialogContext repository) {
        super(taskRunner, commitIndex);
        this.outer = action;
        this.context = context;
        this.repository = repository;
    }

    final SettingsStore context;
    final CommitDialogContext repository;
    final EditMessageAction outer;

    protected void submitEdit(@NotNull EditRequest request, @NotNull String message) {
        // Only queues the task; the work runs when the queue reaches it.
        context.getTaskQueue().submit(new EditSubmitTask(this, request.getRepository(), request.getCommitId(), request, message));
    }

    protected EditTask createEditTask(@NotNull EditRequest request, @NotNull String message, @NotNull TaskRunner taskRunner, @NotNull Runnable succeeded) {
        return new MessageEditTask(request.getRepository(), request.getCommitId(), message, taskRunner, repository.getSettings(), succeeded, context.getTitle());
    }

    @Override
    protected EditTask createEditTask(@NotNull EditSubject subject, @NotNull String message, @NotNull TaskRunner taskRunner, @NotNull Runnable succeeded) {
        // The cast fails for any subject that is not an EditRequest.
        return createEditTask((EditRequest) subject, message, taskRunner, succeeded);
    }

    @Override
    protected void submitEdit(@NotNull EditSubject subject, @NotNull String message) {
        submitEdit((EditRequest) subject, message);
    }
}
