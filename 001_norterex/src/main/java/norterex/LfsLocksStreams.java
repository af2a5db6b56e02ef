/*
 * Routes the streams of a lock-listing process: standard output goes to the caller's target,
 * standard error goes to a buffer, and the input is empty.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class LfsLocksStreams implements ProcessStreams {

    final OutputStream stdout;
    /**
     * stderr() returns this buffer, so it collects the process's error stream; LfsCommand turns
     * its contents into the failure detail.
     */
    final ByteArrayOutputStream stdoutCapture;
    final LfsCommand command;

    LfsLocksStreams(LfsCommand command, OutputStream stdout, ByteArrayOutputStream stdoutCapture) {
        this.command = command;
        this.stdout = stdout;
        this.stdoutCapture = stdoutCapture;
    }

    @Override
    public OutputStream stdout() {
        return stdout;
    }

    @Override
    public OutputStream stderr() {
        return stdoutCapture;
    }

    @Override
    public InputStream stdin() {
        // A new empty stream is made on each call, so the process sees end of input immediately.
        return new ByteArrayInputStream(new byte[0]); // empty input
    }
}
