package norterex;

import org.jetbrains.annotations.Nullable;

/** The charsets a file's content is read with: the repository's default and the file's own, if its attributes name one. */
final class FileEncoding {

    /**
     * Either charset may be null.
     */
    @Nullable
    final String defaultCharset;
    /**
     * Null when the file's attributes name no charset.
     */
    @Nullable
    final String overrideCharset;

    FileEncoding(@Nullable String defaultCharset, @Nullable String overrideCharset) {
        this.defaultCharset = defaultCharset;
        this.overrideCharset = overrideCharset;
    }
}
