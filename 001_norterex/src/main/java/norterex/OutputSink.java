package norterex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/** Takes the bytes a process writes to one of its outputs and passes them on; closed when that output ends. */
public class OutputSink extends FilterOutputStream {

    public OutputSink(@NotNull OutputStream out) {
        super(out);
    }

    @Override
    public void write(@NotNull byte[] buf, int off, int len) throws IOException {
        // Passes the whole slice at once. FilterOutputStream's own version writes it one byte at a
        // time.
        out.write(buf, off, len);
    }
}
