/*
 * Walks the commit graph from its roots plus one target id, recording every visited node and its
 * parent links in a tracker until the walk meets the target. At the target it builds a single
 * matching commit from the branch index, head ref, status source, labels and node status. The
 * returned info pairs that list, empty when the target is never reached, with the tracker's result
 * and a description quoting the query text. The strategy never reports itself cancelled and gives
 * the target as its only ref.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Strategy that looks for one specific commit id and returns it as single-commit result.
 * If the walk does not locate the given id, no commit is returned.
 */
public class CommitQuickLookup implements LookupStrategy {
	private final ObjectId target;
	@NotNull
	private final String query;

	public CommitQuickLookup( @NotNull ObjectId target, @NotNull String query ) {
		this.target = target;
		this.query = query;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public AccountInfo lookup( @NotNull GraphSpec graph, @Nullable ObjectId headRef, CommitIndex commits, @NotNull CommitWalk reader,
			LabelSource labels, @NotNull BranchIndex branches, @NotNull StatusSource status, @NotNull CommitStore store ) {
		final ArrayList<Commit> result = new ArrayList<>();

		// Adding the target to the graph roots makes the target itself a starting point of the
		// walk.
		final Set<ObjectId> roots = Sorting.union( new Collection[]{ graph.getRoots(), Collections.singleton( this.target ) } );
		final Set<ObjectId> heads = graph.getHeads();
		final LookupTracker tracker = new LookupTracker( roots, heads );
		final Bounds bounds = reader.getBounds();

		// The tracker is initialised with the reader's bounds before any node is recorded.
		tracker.init( bounds.lower(), bounds.upper() );

		reader.walkNodes( roots, ( node, ids ) -> {
			final int index = reader.indexOf( node );
			tracker.record( index, node.getCommit() );

			// Parent ids are gathered into an array sized by parentCount, while each parent,
			// resolved twice through ids, is linked to this node's index; the Counter carries the
			// array position across lambda calls because a local int cannot be changed inside a
			// lambda.
			final ObjectId[] parents = new ObjectId[ reader.parentCount( node ) ];
			final Counter counter = new Counter( 0 );
			reader.forEachParent( node, ( parent ) -> {
				parents[counter.get()] = parent;
				final ObjectId redirect = ids.resolve( parent, true );
				tracker.link( index, ids.resolve( redirect ) );
				counter.increment();
				return true;
			} );

			// Nodes other than the target return true after being recorded; only the target is
			// turned into a commit.
			if ( !Objects.equals( node.getCommit(), this.target ) ) {
				return true;
			}

			// builtin is true when the target is one of the branch ids; headLabel is false
			// whenever headRef is null, since Objects.equals handles null.
			final var builtin = branches.getBranchIds().contains( this.target );
			final var headLabel = Objects.equals( headRef, this.target );
			final var file = status.statusOf( this.target );

			final var from = store.create( this.target, index, true, CommitKind.unknown, file, builtin, headLabel );

			final NodeStatus nodeStatus = reader.getStatus( node );
			// Details count as missing whenever the node status is not complete; this flag and the
			// status go to update, with null for both middle arguments.
			final var detailsMissing = nodeStatus.isComplete() == false;
			from.update(
				labels.labelsFor( this.target ),
				null,
				null,
				nodeStatus,
				detailsMissing
			);

			from.finishBuild();
			result.add( from );
			// The callback returns false only here, after the target is built, so at most one
			// commit is added to the result.
			return false;
		} );

		return new AccountInfo( result, tracker.result(), "Quick lookup of commit '*" + this.query + "*'" );
	}

	@Override
	@NotNull
	public Set<ObjectId> getRefs() {
		return Collections.singleton( this.target );
	}
}
