package norterex;

import org.jetbrains.annotations.Nullable;

public class PushTarget
{
	private final RefName branch;
	private final ObjectId issue;

	public PushTarget( final @Nullable RefName branch, final @Nullable ObjectId issue )
	{

		this.branch = branch;
		this.issue = issue;

	}

	@Override
	public String toString()
	{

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
