package norterex;

import org.jetbrains.annotations.Nullable;

/** Three values handed back together. */
public final class AccountInfo {
    /**
     * Any of the three may be null; callers must know the types to cast to.
     */
    @Nullable public final Object first;
    @Nullable public final Object second;
    @Nullable public final Object third;

    public AccountInfo(@Nullable Object first, @Nullable Object second, @Nullable Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
