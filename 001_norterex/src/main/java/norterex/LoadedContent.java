package norterex;

import org.jetbrains.annotations.NotNull;

/** A file's content read from a revision. */
public final class LoadedContent {

    @NotNull
    public final FileContent content;

    public LoadedContent(@NotNull FileContent content) {
        this.content = content;
    }
}
