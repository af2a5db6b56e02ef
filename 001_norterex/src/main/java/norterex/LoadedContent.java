package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file's content read from a revision. */
public final class LoadedContent {

    /**
     * Both fields are fixed at construction and public; the class holds no other state.
     */
    @NotNull
    public final FileContent content;
    /** The encoding its byte order mark gives; null if it has none. */
    @Nullable
    public final Charset charset;

    public LoadedContent(@NotNull FileContent content, @Nullable Charset charset) {
        this.content = content;
        this.charset = charset;
    }
}
