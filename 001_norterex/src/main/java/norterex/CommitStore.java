/*
 * Creates, copies and rewrites commits and exposes the index of those it made.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitStore {

	/**
	 * CommitQuickLookup passes true as matching, branch membership as tentatively, and equality
	 * with the head ref as isHead.
	 */
	Commit create( @NotNull ObjectId id, int seq, boolean matching, CommitKind m, @Nullable Status file, boolean tentatively, boolean isHead );

	Commit createFromText( @NotNull String id, @NotNull CommitData cached );

	Commit copy( Commit from );

	void rewrite( Commit from, Commit to, Map<ObjectId, Commit> mapping );


	/** The index of the commits made. */
	CommitIndex getIndex();
}
