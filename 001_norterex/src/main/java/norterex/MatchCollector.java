/*
 * Tree-walk listener that ORs into a shared flag whether any changed path matches the predicate,
 * and aborts the walk when the token is cancelled.
 */
package norterex;

import java.util.function.Predicate;

class MatchCollector implements TreeChangeListener {

	final boolean[] matched;
	final Predicate predicate;
	final CancelToken cancellation;

	MatchCollector( boolean[] matched, Predicate predicate, CancelToken cancellation ) {
		this.matched = matched;
		this.predicate = predicate;
		this.cancellation = cancellation;
	}

	@Override
	public void onChange( TreeChange info ) {
		// With |= a path that does not match never clears a flag an earlier path set.
		this.matched[ 0 ] |= this.predicate.test( info.getPath().getPath() );
	}

	@Override
	public void checkCancelled() {
		try {
			if ( this.cancellation.isCancelled() ) {
				throw new GitProcessException();
			}
		} catch ( Throwable e ) {
			// The generic helper lets any Throwable, including the GitProcessException above, be
			// rethrown without declaring it.
			throw rethrowUnchecked( e );
		}
	}

	private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable e ) throws T {
		throw (T)e;
	}
}
