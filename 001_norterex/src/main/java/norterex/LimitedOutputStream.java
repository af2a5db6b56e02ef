package norterex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
* An output stream that stops passing data on and reports itself as
* overflowed once more than a certain number of bytes have been written.
*/
class LimitedOutputStream extends FilterOutputStream implements CancelToken
{
	/**
	 * The limit is checked against the bytes already written plus the new ones. Example: limit 10,
	 * 8 written, a 3-byte write is still passed on and then sets overflowed. Only later writes are
	 * dropped.
	 */
	private final int limit;
	private long bytesWritten;
	/**
	 * Volatile because isCancelled may be read by a thread other than the writer.
	 */
	private volatile boolean overflowed;

	public LimitedOutputStream (OutputStream on, int limit)
	{
		super(on);
		this.limit = limit;
	}

	@Override
	public boolean isCancelled ()
	{
		return overflowed;
	}

	@Override
	public void setEnabled(boolean isTerminated)
	{
		// makes no sense here -> ignore
	}

	@Override
	public void write (int b) throws IOException
	{
		if (overflowed)
			return;
		super.write(b);
		countBytes(1);
		bytesWritten++;
	}

	@Override
	public void write (@NotNull byte[] buf, int off, int len) throws IOException
	{
		if (overflowed)
			return;
		out.write(buf, off, len);
		countBytes(len);
		bytesWritten += len;
	}

	@Override
	public void write (@NotNull byte[] buf) throws IOException
	{
		if (overflowed)
			return;
		out.write(buf);
		final int len = buf.length;
		countBytes(len);
		bytesWritten += len;
	}

	private void countBytes (int numBytes)
	{
		if (bytesWritten + numBytes > limit)
			overflowed = true;
	}
}
