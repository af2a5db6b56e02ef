package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/** Writes everything to two streams. */
final class TeeStream extends OutputStream {

    private final OutputStream first;
    private final OutputStream second;

    TeeStream(@NotNull OutputStream first, @NotNull OutputStream second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void write(int b) throws IOException {
        // first is written before second; if first throws, second misses that data.
        first.write(b);
        second.write(b);
    }

    @Override
    public void write(@NotNull byte[] buf, int off, int len) throws IOException {
        first.write(buf, off, len);
        second.write(buf, off, len);
    }

    @Override
    public void flush() throws IOException {
        first.flush();
        second.flush();
    }

    @Override
    public void close() throws IOException {
        // second is closed even when closing first throws. If second's close throws as well, that
        // exception replaces first's.
        try {
            first.close();
        } finally {
            second.close();
        }
    }
}
