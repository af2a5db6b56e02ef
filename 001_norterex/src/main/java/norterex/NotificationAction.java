package norterex;

import org.jetbrains.annotations.NotNull;

/** What a notification's button does. */
public interface NotificationAction {

    @NotNull
    String getName();

    /**
     * Called with the notification whose button was pressed.
     */
    void perform(@NotNull Notification notification);
}
