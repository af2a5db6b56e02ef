/*
 * Accepts commits with remapped parent ids during a walk, then finishes into a GraphResult.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ResultSink {
	boolean accept( Commit commit, ObjectId[] remapped, CancelToken token );

	void finish( boolean deferred, @NotNull GraphResult result );

	boolean hasResults();
}
