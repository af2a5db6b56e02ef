package norterex;

/** Whether the object store holds a walked commit with all its details. */
public record NodeStatus(boolean isComplete) {
}
