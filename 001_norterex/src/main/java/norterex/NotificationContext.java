package norterex;

/** Where a notification is rendered (the window showing it). */
public interface NotificationContext {
}
