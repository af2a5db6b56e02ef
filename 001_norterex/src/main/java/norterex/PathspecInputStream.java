/*
 * A ListenerStreams built from the given listener whose stdin returns the in-memory pathspec bytes
 * that PathspecCommand sends for --pathspec-from-file=-.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class PathspecInputStream extends ListenerStreams {
	final ByteArrayInputStream stream;
	final PathspecCommand owner;

	PathspecInputStream(PathspecCommand owner, ProcessOutputListener listener, ByteArrayInputStream stream) {
		super(listener);
		this.owner = owner;
		this.stream = stream;
	}

	@Override
	public InputStream stdin() {
		return this.stream;
	}
}
