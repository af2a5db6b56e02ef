package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A message in a window's notification bar, with an optional action. */
public class Notification {

    @NotNull
    private final String id;
    @Nullable
    private final String title;
    @NotNull
    private final String description;
    @NotNull
    private final Severity severity;
    @Nullable
    private final NotificationAction action;
    private final boolean dismissible;
    @NotNull
    private final NotificationListener listener;

    public Notification(@NotNull String id, @Nullable String title, @NotNull String description, @NotNull Severity severity,
                        @Nullable NotificationAction action, boolean dismissible, @NotNull NotificationListener listener) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.severity = severity;
        this.action = action;
        this.dismissible = dismissible;
        this.listener = listener;
    }

    /** Writes the notification's text into the bar. */
    public void render(@NotNull HeaderState state, @NotNull NotificationContext configuration) {
        // If there is a title, it goes in bold before the description, separated by one space.
        if (title != null) {
            state.appendBold(title);
            state.append(" ");
        }
        state.append(description);
    }

    public void show() {
        // Only hands the notification to its listener; it does not render it.
        listener.show(this);
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public Severity getSeverity() {
        return severity;
    }

    @Nullable
    public NotificationAction getAction() {
        return action;
    }

    public boolean isDismissible() {
        return dismissible;
    }
}
