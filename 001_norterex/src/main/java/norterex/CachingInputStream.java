package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/** Copies every byte read to the given output; closing closes both. */
final class CachingInputStream extends FilterInputStream {

    @NotNull
    private final OutputStream out;

    CachingInputStream(@NotNull final InputStream in, @NotNull final OutputStream out) {
        super(in);
        this.out = out;
    }

    @Override
    public int read() throws IOException {
        final int b = super.read();
        // -1 marks the end and is not copied.
        if (b >= 0) {
            out.write(b);
        }
        return b;
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        final int n = super.read(b, off, len);
        // Only the bytes actually read are copied; 0 or -1 copies nothing.
        if (n > 0) {
            out.write(b, off, n);
        }
        return n;
    }

    /**
     * Skipping reads the bytes, so they are copied too; at most 8192 per call, 0 at the end.
     */
    @Override
    public long skip(final long n) throws IOException {
        final byte[] buffer = new byte[(int) Math.min(n, 8192)];
        final int read = read(buffer, 0, buffer.length);
        return Math.max(read, 0);
    }

    /**
     * mark/reset would copy bytes twice, so it is refused.
     */
    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void close() throws IOException {
        // out is closed even when closing the input throws.
        try (out) {
            super.close();
        }
    }
}
