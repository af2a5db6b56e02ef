package norterex;

/** Where a tree view registers for changes of what it shows. */
public interface ListenerRegistry {
}
