package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives the working tree status of files. */
public interface StatusSource {

    /** The working tree status the commit shows; null if it shows none. */
    @Nullable
    Status statusOf(@NotNull ObjectId commit);
}
