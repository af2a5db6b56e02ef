package norterex;

import org.jetbrains.annotations.Nullable;

/** Two values handed back together. */
public final class AuthResult {
    /**
     * Both values may be null; their meaning depends on the caller.
     */
    @Nullable public final Object first;
    @Nullable public final Object second;

    public AuthResult(@Nullable Object first, @Nullable Object second) {
        this.first = first;
        this.second = second;
    }
}
