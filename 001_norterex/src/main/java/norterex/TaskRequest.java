package norterex;

/** How a hosting provider's tasks are run, e.g. with which page limits. */
public class TaskRequest {

    public static final TaskRequest DEFAULT = new TaskRequest();
}
