package norterex;

/**
 * A named task run in the background until done or cancelled.
 */
interface Task {

    /**
     * Label for the task. execute receives a CancelToken through which cancellation reaches it.
     */
    String getName();

    /**
     * Executes the task.
     */
    void execute(CancelToken cancelToken) throws MissingCredentialException;
}
