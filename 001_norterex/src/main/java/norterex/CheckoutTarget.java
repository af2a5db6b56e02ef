/*
 * An immutable checkout destination: an explicit branch, or, when branch is null, just the prefix
 * used to auto-name a new temp branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CheckoutTarget
{

	/**
	 * Null only when made through ofPrefix. CheckoutCommitOperation treats null as a request for
	 * an auto-created or reused temp branch.
	 */
	final RefName branch;

	@NotNull
	final String tempPrefix;

	public static CheckoutTarget ofPrefix(@NotNull String prefix)
	{
		return new CheckoutTarget(null, prefix);
	}

	public static CheckoutTarget of(@NotNull RefName branch, @NotNull String tempPrefix)
	{
		return new CheckoutTarget(branch, tempPrefix);
	}

	private CheckoutTarget(@Nullable RefName branch, @NotNull String tempPrefix)
	{
		this.branch = branch;
		this.tempPrefix = tempPrefix;
	}

}
