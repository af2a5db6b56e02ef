package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A failure with a short message and optional details for the user; silent ones are not shown. */
public class ModelException extends VcsException {

    @Nullable
    private final String details;
    /**
     * Not final, because it is set after construction. It can only be turned on.
     */
    private boolean silent;

    public ModelException(@Nullable String message) {
        this(message, null, null);
    }

    public ModelException(@NotNull Throwable cause) {
        // Takes the cause's message, which may be null.
        this(cause.getMessage(), null, cause);
    }

    public ModelException(@Nullable String message, @Nullable Throwable cause) {
        this(message, null, cause);
    }

    public ModelException(@Nullable String message, @Nullable String details) {
        this(message, details, null);
    }

    private ModelException(@Nullable String message, @Nullable String details, @Nullable Throwable cause) {
        super(message, cause);
        this.details = details;
    }

    /** The longer explanation shown below the message, if any. */
    @Nullable
    public String getDetails() {
        return details;
    }

    public void setSilent() {
        silent = true;
    }

    public boolean isSilent() {
        return silent;
    }
}
