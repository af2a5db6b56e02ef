package norterex;

/**
 * Minimal functional interface for running a task.
 */
interface Task {

    /**
     * Executes the task.
     */
    void run();
}
