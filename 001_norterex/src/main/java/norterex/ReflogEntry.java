package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A reflog entry: where the ref pointed before and after, when, and the reflog message. */
public final class ReflogEntry {

    @Nullable
    private final ObjectId oldId;
    @Nullable
    private final ObjectId newId;
    @NotNull
    private final String message;
    @Nullable
    private final Date date;

    public ReflogEntry(@Nullable ObjectId oldId, @Nullable ObjectId newId, @NotNull String message, @Nullable Date date) {
        this.oldId = oldId;
        this.newId = newId;
        this.message = message;
        this.date = date;
    }

    /** Null when the ref was created. */
    @Nullable
    public ObjectId getOld() {
        return oldId;
    }

    /** Null when the ref was deleted. */
    @Nullable
    public ObjectId getNew() {
        return newId;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    @Nullable
    public Date getDate() {
        return date;
    }

    /** The id of the commit the ref was moved to; empty when it was deleted. */
    @NotNull
    public String getName() {
        return newId != null ? newId.getName() : "";
    }

    /** What tells the entry apart from the others of the reflog. */
    @NotNull
    public String getId() {
        // Example: no old id, no date and the message "branch: Created" give "null <new id> 0
        // branch: Created".
        return oldId + " " + newId + " " + (date != null ? date.getTime() : 0) + " " + message;
    }

    /** Whether it is a step inside a rebase, not its start or end. */
    public boolean isIntermediate() {
        // "rebase (pick): x" is intermediate. "rebase (start): ..." and "rebase (finish): ..." are
        // not, and neither is a message without the "rebase" prefix.
        return message.startsWith("rebase") && !message.contains("(start)") && !message.contains("(finish)");
    }

    @Override
    public String toString() {
        return oldId + " -> " + newId + ": " + message;
    }
}
