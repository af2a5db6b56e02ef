package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a file compare: its name, its content (given, or read from its file when compared), its encoding and, if it
 * can be edited and saved, its document.
 */
public final class CompareSource {

    @NotNull
    private final String displayName;
    @NotNull
    private final String name;
    /**
     * Used only when file is null.
     */
    @Nullable
    private final byte[] content;
    @Nullable
    private final Path file;
    @Nullable
    private final FileDocument document;
    @Nullable
    private final String encoding;

    /**
     * When both content and file are given, getContent reads the file and ignores content.
     */
    private CompareSource(@NotNull String displayName, @NotNull String name, @Nullable byte[] content, @Nullable Path file,
                          @Nullable FileDocument document, @Nullable String encoding) {
        this.displayName = displayName;
        this.name = name;
        this.content = content;
        this.file = file;
        this.document = document;
        this.encoding = encoding;
    }

    /** The file's side, read from the file (e.g. the working tree's or an exported one); editable through the document, if any. */
    @NotNull
    static CompareSource create(@NotNull UrlBuilder path, @NotNull String name, @NotNull Path file, @NotNull String label,
                                @Nullable FileDocument document, @NotNull TextFileSupport support, @NotNull TrailerContext env,
                                @NotNull RepositoryFile change, @Nullable String encoding) {
        // No content is held: the file is read on each getContent. Without an encoding, the text
        // support's is used.
        return new CompareSource(label, name, null, file, document, encoding != null ? encoding : support.getEncoding());
    }

    /** A side of the given content (null if the side has no file). */
    @NotNull
    static CompareSource of(@NotNull String displayName, @NotNull String name, @Nullable byte[] content, @Nullable String encoding) {
        return new CompareSource(displayName, name, content, null, null, encoding);
    }

    @NotNull
    public String getDisplayName() {
        return displayName;
    }

    /** The file's name, which tells its language. */
    @NotNull
    public String getName() {
        return name;
    }

    @Nullable
    public FileDocument getDocument() {
        return document;
    }

    /** The content; null if the side has no file. */
    @Nullable
    public byte[] getContent() {
        // Sides made by of() return their content as given, null included.
        if (file == null) {
            return content;
        }
        try {
            // Read anew on each call, so a recompare sees saved edits. A missing file or a
            // directory gives null, like a side without a file; read errors are thrown unchecked.
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Nullable
    public String getEncoding() {
        return encoding;
    }
}
