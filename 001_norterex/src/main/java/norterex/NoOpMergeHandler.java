/*
 * Merge handler that does nothing: remap and linkMerged ignore their input and prepareMerge always
 * returns null.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

class NoOpMergeHandler implements MergeHandler {

	/**
	 * The private constructor makes this shared instance the only one.
	 */
	protected static final NoOpMergeHandler INSTANCE = new NoOpMergeHandler();

	private NoOpMergeHandler() {

	}

	@Override
	public void remap( Map<ObjectId, Commit> mapping ) {
		// Do nothing
	}

	@Override
	public @Nullable CacheRequest prepareMerge( List<Commit> parents ) {
		return null;
	}

	@Override
	public void linkMerged( Commit merge ) {
		// Do nothing
	}
}
