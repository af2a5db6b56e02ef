package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A message with its details and an OK button, answered through the {@link DialogResultHandler}. */
public final class MessageDialogs {

    @NotNull
    private final String id;
    @NotNull
    private final String title;
    @NotNull
    private final String message;
    @Nullable
    private final String details;
    private final boolean error;
    @NotNull
    private final DialogResultHandler handler;

    /**
     * Instances come only from the factories. The id is passed on to ErrorReporter with the rest.
     */
    private MessageDialogs(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details, boolean error,
                           @NotNull DialogResultHandler handler) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.details = details;
        this.error = error;
        this.handler = handler;
    }

    /** An information over the parent window; {@code error} shows it as an error. */
    @NotNull
    public static MessageDialogs create(@NotNull String id, @Nullable Shell parent, @NotNull String message, @Nullable String details, boolean error,
                                        @NotNull DialogResultHandler handler) {
        // The title is always the application's name.
        return new MessageDialogs(id, AppInfo.getName(), message, details, error, handler);
    }

    /** A failure; {@code warning} shows it as a warning rather than an error. */
    @NotNull
    public static MessageDialogs createError(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                                             boolean warning, @NotNull DialogResultHandler handler) {
        // The flag is inverted: warning false shows an error, warning true a warning.
        return new MessageDialogs(id, title, message, details, !warning, handler);
    }

    /** A warning; {@code error} shows it as an error. */
    @NotNull
    public static MessageDialogs createWarning(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                                               boolean error, @NotNull DialogResultHandler handler) {
        // Builds the same dialog as createInformation with the same arguments.
        return new MessageDialogs(id, title, message, details, error, handler);
    }

    /** Shows the message unless the user turned it off (the preference {@code enabledKey} false). */
    public static void show(@NotNull MessageKind kind, @NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                            @Nullable Shell parent, @NotNull String enabledKey, @NotNull DialogResultHandler handler) {
        // Defaults to true, so the message shows until the preference is set to false.
        if (Preferences.getBoolean(enabledKey, true)) {
            ErrorReporter.showMessage(id, title, message, details, false, handler);
        }
    }

    /** An information; {@code error} shows it as an error. */
    @NotNull
    public static MessageDialogs createInformation(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                                                   boolean error, @NotNull DialogResultHandler handler) {
        return new MessageDialogs(id, title, message, details, error, handler);
    }

    public void show(@NotNull AuthMode mode) {
        // Every field is fixed at creation. error decides whether it shows as an error.
        ErrorReporter.showMessage(id, title, message, details, error, handler);
    }
}
