package norterex;

import org.jetbrains.annotations.Nullable;

/** Three values taken together. */
public final class RepositoryListing {

    @Nullable
    public final Object first;
    @Nullable
    public final Object second;
    @Nullable
    public final Object third;

    /**
     * Any or all of the three may be null.
     */
    public RepositoryListing(@Nullable Object first, @Nullable Object second, @Nullable Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
