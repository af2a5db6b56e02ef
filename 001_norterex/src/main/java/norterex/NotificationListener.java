package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives notifications to show. */
public interface NotificationListener {

    /**
     * Called for each notification to show, even if its id was shown before.
     */
    void show(@NotNull Notification notification);
}
