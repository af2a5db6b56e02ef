package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives what the hosting providers have for a repository. */
@FunctionalInterface
public interface DataProvider {

    /** No hosting provider. */
    DataProvider NONE = repo -> null;

    /**
     * May return null, as NONE always does.
     */
    @Nullable
    DataEntry getData(@NotNull CommentCharProvider repo);
}
