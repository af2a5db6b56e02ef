package norterex;

import org.jetbrains.annotations.Nullable;

/** A client certificate as found: the file (a Path) and its password (a String). */
public final class ImageResult {

    /**
     * Both fields may be null. Readers cast them to the types named in the class comment.
     */
    @Nullable
    public final Object first;
    @Nullable
    public final Object second;

    public ImageResult(@Nullable Object first, @Nullable Object second) {
        this.first = first;
        this.second = second;
    }
}
