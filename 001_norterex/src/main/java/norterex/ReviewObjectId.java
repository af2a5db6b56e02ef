package norterex;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The id of an object of the distributed reviews (a pull request or a comment); it names the object's ref. */
public record ReviewObjectId(@NotNull String getName) {

    @NotNull
    public static ReviewObjectId create() {
        return new ReviewObjectId(UUID.randomUUID().toString());
    }

    /** The id, or null if the text is none. */
    @Nullable
    public static ReviewObjectId parse(@NotNull String text) {
        // Accepts only 36 lower-case hex digits and dashes, the form create gives. loadObjects
        // skips other names under refs/reviews/.
        return text.matches("[0-9a-f-]{36}") ? new ReviewObjectId(text) : null;
    }

    @Override
    public String toString() {
        return getName;
    }
}
