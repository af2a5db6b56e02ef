/*
 * Merge handler that remembers which parents of a pending merge are among watched ids and, when
 * there are two or more, requests a cache and links them to the merge. remap swaps watched ids for
 * the ids of captured replacement commits.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MergeCommitHandler implements MergeHandler {
	private final List<ObjectId> watched;

	private List<Commit> merges;

	protected MergeCommitHandler( @NotNull List<ObjectId> refs ) {
		this.watched = refs;
	}

	@Override
	public void remap( Map<ObjectId, Commit> captured ) {
		// Ids without an entry in captured stay as they are; the watched list passed to the
		// constructor is changed in place.
		for ( int i = 0; i < this.watched.size(); i++ ) {
			final ObjectId id = this.watched.get( i );
			final Commit original = captured.get( id );
			if ( original != null ) {
				this.watched.set( i, original.getId() );
			}
		}
	}

	@Override
	public @Nullable CacheRequest prepareMerge( List<Commit> parents ) {
		// Each call starts a fresh list; fewer than two watched parents yields null and no cache
		// request.
		this.merges = new ArrayList<>();
		for ( Commit p : parents ) {
			if ( this.watched.contains( p.getId() ) ) {
				this.merges.add( p );
			}
		}

		if ( this.merges.size() < 2 ) {
			return null;
		}

		return new CacheRequest( "merging", true );
	}

	@Override
	public void linkMerged( Commit merge ) {
		// Uses the list from the last prepareMerge, which must run first; calls addParent for each
		// remembered commit the contains check does not find.
		for ( Commit m : this.merges ) {
			if ( !merge.getParents().contains( m ) ) {
				merge.addParent( m );
			}
		}
	}
}
