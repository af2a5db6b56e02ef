package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PushTarget
{
	private final RefName branch;
	private final ObjectId issue;
	/** The branch to push (HEAD's); for "commit and push". */
	final RefName ref;
	/** The ref entry of the branch's upstream; null for a branch new to the remote. */
	@Nullable final RefEntry entry;
	/** Whether the branch is pushed as a new branch of the remote. */
	final boolean newBranch;

	/**
	 * Only this constructor keeps an issue. The ref equals the branch, there is no upstream entry,
	 * and newBranch is false.
	 */
	public PushTarget( final @Nullable RefName branch, final @Nullable ObjectId issue )
	{

		this.branch = branch;
		this.issue = issue;
		this.ref = branch;
		this.entry = null;
		this.newBranch = false;

	}

	/**
	 * The issue is always null here, and branch and ref hold the same name.
	 */
	PushTarget( final @NotNull RefName ref, final @Nullable RefEntry entry, final boolean newBranch )
	{
		this.branch = ref;
		this.issue = null;
		this.ref = ref;
		this.entry = entry;
		this.newBranch = newBranch;
	}

	@Override
	public String toString()
	{

		// The issue comes first, so targets from the package constructor print as "null(branch)".
		return this.issue + "(" + this.branch + ")";

	}

	protected @Nullable RefName getBranch()
	{

		return this.branch;

	}

	protected @Nullable ObjectId getIssue()
	{

		return this.issue;

	}
}
