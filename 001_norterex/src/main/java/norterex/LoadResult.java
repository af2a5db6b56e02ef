package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Both sides of a compare as loaded. */
public record LoadResult(@NotNull FileLoadResult left, @NotNull FileLoadResult right) {

    /** Decodes each side's content (null for a missing side) with its charset, for the window's font and dialogs. */
    @NotNull
    public static LoadResult load(@Nullable byte[] left, @Nullable byte[] right, @NotNull Charset leftCharset, @NotNull Charset rightCharset,
                                  @Nullable CustomFont font, @NotNull DialogResultHandler handler) {
        // Each side decodes with its own charset, so left and right may differ in encoding.
        return new LoadResult(FileLoadResult.of(left, leftCharset), FileLoadResult.of(right, rightCharset));
    }
}
