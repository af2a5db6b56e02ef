package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class PathspecInputStream extends ProcessInput {
	final ByteArrayInputStream stream;
	final PathspecCommand owner;

	PathspecInputStream(PathspecCommand owner, ProcessOutputListener listener, ByteArrayInputStream stream) {
		super(listener);
		this.owner = owner;
		this.stream = stream;
	}

	@Override
	public InputStream getStdin() {
		return this.stream;
	}
}
