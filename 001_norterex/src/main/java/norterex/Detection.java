package norterex;

import org.jetbrains.annotations.Nullable;

/** The configured account {@link Detector} found for a repository; null if none. */
public final class Detection {

    /**
     * A site when the finder found an account or lookup; otherwise whatever the finder returned,
     * or null.
     */
    @Nullable
    public final Object result;

    Detection(@Nullable Object result) {
        this.result = result;
    }
}
