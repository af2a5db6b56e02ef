/*
 * Wraps a commit comment as a commit-level node: getLine always reports 0 instead of a position in
 * a diff.
 */
package norterex;

class CommitLevelCommentEntry extends CommentNode {
	final GitHubCommentCache cache;

	CommitLevelCommentEntry(GitHubCommentCache cache, CommitComment commitComment, String account, ReviewContext reviewContext) {
		super(commitComment, account, reviewContext);
		this.cache = cache;
	}

	@Override
	public int getLine() {
		return 0;
	}
}
