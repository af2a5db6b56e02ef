/*
 * Supplies fixed in-memory streams for one process run: two output buffers returned as stdout and
 * stderr and a prepared byte input returned as stdin. PathCommand.runWithStdin uses it to feed
 * newline-separated paths, and every call returns the same stream objects.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class StdinStreams implements ProcessStreams {
	final ByteArrayOutputStream stdout;
	final ByteArrayOutputStream stderr;
	final ByteArrayInputStream stdin;
	final PathCommand owner;

	StdinStreams(PathCommand owner, ByteArrayOutputStream stdout, ByteArrayOutputStream stderr, ByteArrayInputStream stdin) {
		this.owner = owner;
		this.stdout = stdout;
		this.stderr = stderr;
		this.stdin = stdin;
	}

	@Override
	public OutputStream stdout() {
		return this.stdout;
	}

	@Override
	public OutputStream stderr() {
		return this.stderr;
	}

	@Override
	public InputStream stdin() {
		return this.stdin;
	}
}
