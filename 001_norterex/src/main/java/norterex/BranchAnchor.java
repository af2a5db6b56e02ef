/*
 * Immutable value that pairs a revision with an anchor. Equality needs the same class and equal
 * values for both parts, and the hash code and string form use the same two fields.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A revision ref together with its anchor.
 */
public class BranchAnchor
{
	private final Anchor anchor;

	private final Revision ref;

	public BranchAnchor( final @NotNull Anchor anchor, final @NotNull Revision ref )
	{

		this.anchor = anchor;
		this.ref = ref;

	}

	@Override
	public boolean equals( final Object other )
	{

		if ( other == null || other.getClass() != this.getClass() )
		{
			return false;
		}
		final BranchAnchor that = (BranchAnchor)other;
		return this.ref.equals( that.ref ) && this.anchor.equals( that.anchor );

	}

	@Override
	public int hashCode()
	{

		// XOR of the two hashes keeps hashCode consistent with equals, which compares exactly
		// these two fields.
		return this.anchor.hashCode() ^ this.ref.hashCode();

	}

	@Override
	public String toString()
	{

		return this.ref + " (anchor " + this.anchor + ")";

	}

	public @NotNull Anchor getAnchor()
	{

		return this.anchor;

	}

	public @NotNull Revision getRef()
	{

		return this.ref;

	}
}
