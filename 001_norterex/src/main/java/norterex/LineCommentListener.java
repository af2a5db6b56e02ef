/*
 * Receives parse callbacks for one commit's diff and moves indexed comments onto the lines they
 * address. Only onLine acts; onRange ignores hunk headers.
 */
package norterex;

import java.util.HashSet;
import java.util.Map;

class LineCommentListener implements DiffListener {
	final CommentIndex commentIndex;
	final ObjectId commit;
	final CommentTree result;
	final Map<RepositoryId, String> accountByRepo;
	final ReviewContext context;
	final GitHubCommentCache cache;

	LineCommentListener(GitHubCommentCache cache, CommentIndex filteredCommitComments, ObjectId commit, CommentTree result, Map<RepositoryId, String> repoIdToAccount, ReviewContext reviewContext) {
		this.cache = cache;
		this.commentIndex = filteredCommitComments;
		this.commit = commit;
		this.result = result;
		this.accountByRepo = repoIdToAccount;
		this.context = reviewContext;
	}

	@Override
	public void onRange(UrlBuilder path, int oldStart, int oldLen, int newStart, int newLen) {
	}

	@Override
	public void onLine(UrlBuilder path, int line, int oldNo, int newNo, String content, DiffLineInfo info) {
		for (var comment : new HashSet<>(commentIndex.takeComments(commit, path, line))) {
			var positioned = new PositionedCommentEntry(this, comment, Check.notNull(accountByRepo.get(comment.getRepositoryId())), context, newNo);
			result.add(commit, path, positioned);
		}
	}
}
