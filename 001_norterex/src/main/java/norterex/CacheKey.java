/*
 * Value key for one comparison, built from a reference, working directory, context, two comparison
 * sides and a target. Loaders that describe the same comparison compare equal and hash alike.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CacheKey {
    private final ReviewRef revision;
    @NotNull private final UrlBuilder repository;
    @NotNull private final Object context;
    @NotNull private final CompareSide mode;
    @Nullable private final CompareSide fallbackMode;
    @Nullable private final CompareTarget flags;

    public CacheKey(@NotNull ReviewRef revision, @NotNull UrlBuilder repository, @NotNull Object context,
                    @NotNull CompareSide mode, @Nullable CompareSide fallbackMode, @Nullable CompareTarget flags) {
        this.revision = revision;
        this.repository = repository;
        this.context = context;
        this.mode = mode;
        this.fallbackMode = fallbackMode;
        this.flags = flags;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey other = (CacheKey) obj;
        // The reference is matched through FileLocation.matches instead of equals. The two
        // nullable fields go through Objects.equals, so two nulls match and null never matches a
        // value.
        return FileLocation.matches(revision, other.revision)
                && repository.equals(other.repository)
                && context.equals(other.context)
                && mode.equals(other.mode)
                && Objects.equals(fallbackMode, other.fallbackMode)
                && Objects.equals(flags, other.flags);
    }

    @Override
    public int hashCode() {
        // Fields are combined in declaration order with the multiplier 31, and a null field adds
        // 0. For example, with both nullable fields null the last two steps only multiply by 31.
        int result = revision.hashCode();
        result = 31 * result + repository.hashCode();
        result = 31 * result + context.hashCode();
        result = 31 * result + mode.hashCode();
        result = 31 * result + (fallbackMode != null ? fallbackMode.hashCode() : 0);
        return 31 * result + (flags != null ? flags.hashCode() : 0);
    }
}
