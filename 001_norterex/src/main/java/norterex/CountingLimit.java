/*
 * Limit that counts commits and reports reached once more than limit of them have been counted.
 * Without a pending set every checked commit counts; with one, only commits in that frontier
 * count, and each counted commit's parents join it. When reached it logs a message built from the
 * limit and sets a shared flag.
 */
package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public class CountingLimit implements LimitCondition {

	private final Set<ObjectId> pending;
	private final int limit;
	private final @Nullable Function onLimitMessage;
	private final @Nullable AtomicBoolean limitFlag;

	private int remaining;

	public CountingLimit( @Nullable Set<ObjectId> pending, int limit ) {
		this( pending, limit, null, null );
	}

	public CountingLimit( @Nullable Set<ObjectId> pending, int limit, @Nullable Function onLimitMessage, @Nullable AtomicBoolean limitFlag ) {
		// The set is copied, so the removals and additions below leave the caller's set unchanged.
		this.pending = pending != null ? new HashSet<>( pending ) : null;
		this.limit = limit;
		this.remaining = limit;
		this.onLimitMessage = onLimitMessage;
		this.limitFlag = limitFlag;
	}

	@Override
	public boolean isLimitReached( ObjectId id, ObjectId[] parents ) {
		if ( this.pending == null ) {
			this.remaining--;
		} else if ( this.pending.remove( id ) ) {
			this.remaining--;
			this.pending.addAll( Arrays.asList( parents ) );
		}

		// Example with limit 2 and no pending set: calls one and two leave remaining at 1 and 0
		// and return false; call three makes it -1 and returns true. remaining only decreases, so
		// every later call also returns true, logs again and sets the flag again.
		final boolean result = this.remaining < 0;
		if ( result ) {
			if ( this.onLimitMessage != null ) {
				GraphBuilder.LOG.debug( (String) this.onLimitMessage.apply( this.limit ) );
			}

			if ( this.limitFlag != null ) {
				this.limitFlag.set( true );
			}
		}

		return result;
	}

	@Override
	public String toString() {
		return "counting(" + this.remaining + ")";
	}
}
