/*
 * Gives a child process in-memory streams. The caller creates the buffers, passes them in, and
 * reads stdout and stderr back from them once the command returns, as FlowCommand does for its
 * version probe.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class BufferStreams implements ProcessStreams {

    final ByteArrayOutputStream stdout;
    final ByteArrayOutputStream stderr;
    /**
     * The process reads its input from here; an empty array makes it see end of input at once.
     */
    final ByteArrayInputStream stdin;

    BufferStreams(ByteArrayOutputStream stdout, ByteArrayOutputStream stderr, ByteArrayInputStream stdin) {
        this.stdout = stdout;
        this.stderr = stderr;
        this.stdin = stdin;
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
        return stdin;
    }
}
