package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/** A file's blob in a revision, read from the object store; pending while it is an LFS pointer whose object is not expanded. */
final class PendingStream implements StreamCallbacks {

    @NotNull
    private final Revision revision;
    @NotNull
    private final ObjectId blobId;
    @NotNull
    private final ConfigReader reader;

    PendingStream(@NotNull Revision revision, @NotNull ObjectId blobId, @NotNull ConfigReader reader) {
        this.revision = revision;
        this.blobId = blobId;
        this.reader = reader;
    }

    @NotNull
    @Override
    public InputStream open() throws IOException {
        // Each open reads the whole blob into memory again.
        return new ByteArrayInputStream(read());
    }

    /**
     * The whole blob is read for the check. A read failure counts as not pending.
     */
    public boolean isPending() {
        try {
            return LfsPointer.isPointer(read());
        } catch (IOException e) {
            return false;
        }
    }

    @NotNull
    public Revision getRevision() {
        return revision;
    }

    @NotNull
    private byte[] read() throws IOException {
        try {
            // Runtime failures are rethrown as IOException naming the revision.
            return ConfigReader.readContent(reader, blobId, InputStream::readAllBytes);
        } catch (RuntimeException e) {
            throw new IOException("Can't read " + revision, e);
        }
    }
}
