/*
 * Feeds a hash-object run. The caller's content stream becomes the process input, and two
 * caller-owned buffers receive standard output and standard error for HashObjectCommand to read
 * after the run.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class HashObjectStreams implements ProcessStreams {

    final ByteArrayOutputStream stdout;
    final ByteArrayOutputStream stderr;
    /**
     * Supplied by the caller and handed to the process as it is.
     */
    final InputStream stdin;
    final HashObjectCommand command;

    HashObjectStreams(HashObjectCommand command, ByteArrayOutputStream stdout, ByteArrayOutputStream stderr, InputStream stdin) {
        this.command = command;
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
