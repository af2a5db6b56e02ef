package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The continuous integration services the program knows of. */
@FunctionalInterface
public interface CiServices {

    /** None. */
    CiServices NONE = repo -> null;

    /** The operations of the service that builds the repository, or null if none does. */
    @Nullable
    CiOperations createOperations(@NotNull CommentCharProvider repo);
}
