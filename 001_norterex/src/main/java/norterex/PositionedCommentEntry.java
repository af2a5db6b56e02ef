/*
 * Wraps a commit comment together with the new-side line number at which the diff listener found
 * it; getLine returns that stored number.
 */
package norterex;

class PositionedCommentEntry extends CommentNode {
	final LineCommentListener listener;
	final int line;

	PositionedCommentEntry(LineCommentListener listener, CommitComment comment, String userId, ReviewContext reviewContext, int line) {
		super(comment, userId, reviewContext);
		this.listener = listener;
		this.line = line;
	}

	@Override
	public int getLine() {
		return line;
	}
}
