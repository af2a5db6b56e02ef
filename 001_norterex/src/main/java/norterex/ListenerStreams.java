package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Streams that pass a process's output to a listener line by line; no input. */
public class ListenerStreams implements ProcessStreams {

    private final OutputStream stdout;
    private final OutputStream stderr;

    public ListenerStreams(@NotNull ProcessOutputListener listener) {
        // Only stdout's close reports the end to the listener; stderr's close only passes on its
        // last line.
        this.stdout = new LineStream(listener::onOutput, listener::onFinished);
        this.stderr = new LineStream(listener::onError, null);
    }

    @Override
    public OutputStream stdout() {
        return stdout;
    }

    @Override
    public OutputStream stderr() {
        return stderr;
    }

    @Override
    public InputStream stdin() {
        // A new empty stream on each call, so the process reads end of input at once.
        return new ByteArrayInputStream(new byte[0]);
    }

    /** Splits UTF-8 bytes at LF, CR or CRLF (git ends progress lines with CR); the last partial line is passed on close. */
    private static final class LineStream extends OutputStream {
        private final Consumer<String> lines;
        private final Runnable onClose;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();
        private boolean afterCr;
        private boolean closed;

        LineStream(@NotNull Consumer<String> lines, Runnable onClose) {
            this.lines = lines;
            this.onClose = onClose;
        }

        @Override
        public synchronized void write(int b) {
            // The LF of a CRLF is dropped, since the CR already ended the line.
            if (b == '\n' && afterCr) {
                afterCr = false;
                return;
            }
            // Only the byte just written counts: CR, x, LF ends two lines, and LF, LF passes an
            // empty line.
            afterCr = b == '\r';
            if (b == '\n' || b == '\r') {
                emit();
            } else {
                // Bytes are gathered raw and decoded per line, so a multi-byte UTF-8 character
                // split across writes stays whole.
                line.write(b);
            }
        }

        @Override
        public synchronized void write(@NotNull byte[] buf, int off, int len) {
            // Each byte goes through write(int) so the CR/LF rules apply; negative bytes never
            // equal CR or LF.
            for (int i = off; i < off + len; i++) {
                write(buf[i]);
            }
        }

        @Override
        public synchronized void close() {
            // Closing twice passes the last line and reports the end only once.
            if (closed) {
                return;
            }
            closed = true;
            // An empty trailing line is not passed on, so output ending in LF yields no extra
            // empty line.
            if (line.size() > 0) {
                emit();
            }
            if (onClose != null) {
                onClose.run();
            }
        }

        private void emit() {
            final String text = line.toString(StandardCharsets.UTF_8);
            line.reset();
            lines.accept(text);
        }
    }
}
