package norterex;

/** Where an action is offered: on the log's commits, on the refs view's refs. */
public enum ActionScope {
    history,
    refs
}
