/*
 * Supplies the process streams for a diff run: stdout and stderr are the given size-limited
 * streams. Stdin is a fresh empty stream on each call, so the process reads end-of-input at once.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

class DiffStreams implements ProcessStreams
{
	final LimitedOutputStream stdout;
	final LimitedOutputStream stderr;
	final StatusCommand owner;

	DiffStreams (StatusCommand owner, LimitedOutputStream stdout, LimitedOutputStream stderr)
	{
		this.owner = owner;
		this.stdout = stdout;
		this.stderr = stderr;
	}

	@Override
	public OutputStream stdout ()
	{
		return stdout;
	}

	@Override
	public OutputStream stderr ()
	{
		return stderr;
	}

	@Override
	public InputStream stdin ()
	{
		return new ByteArrayInputStream(new byte[] {});
	}
}
