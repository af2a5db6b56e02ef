package norterex;

import org.jetbrains.annotations.NotNull;

/** How an entry's content differs: a file's content, or a submodule's checked out commit. */
public final class ContentInfo {

    /**
     * A shared instance for content that did not change.
     */
    public static final ContentInfo UNCHANGED = new ContentInfo(FileStatus.unchanged);

    @NotNull
    private final FileStatus status;

    public ContentInfo(@NotNull FileStatus status) {
        this.status = status;
    }

    @NotNull
    public FileStatus getStatus() {
        return status;
    }
}
