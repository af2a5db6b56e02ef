/*
 * Context holder that pairs one commit id with its Workspace; both are fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class CommitContext extends ContextHolder {
	private final ObjectId commit;

	public CommitContext(@NotNull ObjectId commit, @NotNull Workspace context) {
		super(context);
		this.commit = commit;
	}

	public final ObjectId getCommit() {
		return commit;
	}
}
