/*
 * Builds the GitHub comment model for a review. Pull request comments are grouped per commit, and
 * commit comments are arranged into a CommentTree by commit and path. Commit comments without a
 * position are indexed first, then placed by parsing each commit's diff against its first parent,
 * with a LineCommentListener taking matching comments out of the index line by line. The review
 * options passed in are kept so a rebuilt cache can carry them over.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitHubCommentCache extends RepoModel2 {
	@NotNull private final ReviewOptions options;
	private static final Logger LOG = LoggerFactory.getLogger("norterex.github.log.refresh");

	public GitHubCommentCache(@NotNull GitHubClient hub, @NotNull RepoSource source, @NotNull ReviewContext reviewContext, @NotNull ReviewOptions options) {
		super(hub, source, reviewContext);
		this.options = options;
		// The diff size cap is fixed from the default limits at construction and passed to every
		// getDiff call.
		this.maxDiffSize = DiffLimits.DEFAULTS.getMaxDiffSize();
	}

	private final int maxDiffSize;

	/**
	 * Only PullComment instances are kept, and each needs a unified name for its repository; if
	 * one is missing, the error is logged and an ApiException aborts the whole grouping.
	 */
	protected @Nullable Map<ObjectId, List<CommentEntry>> groupComments(@NotNull Collection<ApiComment> comments, Map<RepositoryId, String> repositoryToUnifiedName, @NotNull ReviewContext reviewContext) {
		var commentsByCommit = new HashMap<ObjectId, List<CommentEntry>>();
		for (var apiComment : comments) {
			if (apiComment instanceof PullComment) {
				var commentNode = commentsByCommit.computeIfAbsent(apiComment.getCommit(), objectId -> new ArrayList<>());

				var repositoryId = (GitHubRepositoryId) apiComment.getRepositoryId();
				var unifiedName = repositoryToUnifiedName.get(repositoryId);
				if (unifiedName == null) {
					LOG.error("No repository account found for comment #" + apiComment.getId() + " (" + repositoryId + "), repositoryToAccount=" + repositoryToUnifiedName);
					throw new ApiException("No repository account found for " + apiComment.getClass());
				}

				commentNode.add(new CommentEntry(apiComment, Check.notNull(unifiedName), reviewContext));
				// Sorting after every insertion keeps each commit's list in CommentSorter order at
				// all times.
				commentNode.sort(CommentSorter.INSTANCE);
			}
		}
		return commentsByCommit;
	}

	protected @Nullable CommentTree collectComments(@NotNull Collection<@NotNull ApiComment> comments, Map<RepositoryId, String> repositoryToUnifiedName, @NotNull ReviewRef reviewRef, @NotNull CommitDiffSource repoOperations, @NotNull ReviewContext reviewContext) throws GitException {
		var result = new CommentTree();
		var filteredCommitComments = new CommentIndex();

		for (var c : comments) {
			if (c instanceof CommitComment) {
				var commitComment = (CommitComment) c;
				var commit = commitComment.getCommit();
				var path = commitComment.getThread();
				// Positioned comments go straight into the tree; the rest wait in the index until
				// their commit's diff is parsed.
				if (commitComment.isPositioned()) {
					var positioned = new CommentNode(commitComment, Check.notNull(repositoryToUnifiedName.get(c.getRepositoryId())), reviewContext);
					result.add(commit, path.getKey(), positioned);
				} else {
					filteredCommitComments.add(commit, path.getKey(), commitComment);
				}
			}
		}

		var missingCommits = new HashSet<ObjectId>(filteredCommitComments.getCommits());

		// Each commit is removed from the set before it is processed, so a commit whose blame or
		// diff fails is skipped and not retried; the loop ends once every commit has been taken.
		while (missingCommits.size() > 0) {
			try (var context = repoOperations.open(reviewRef, 2)) {
				var commitRef = context.getEditor();
				var cmd = context.getStatus();
				for (var c : new HashSet<>(missingCommits)) {
					missingCommits.remove(c);

					BlameLine info;
					try {
						info = commitRef.getBlame(c);
					} catch (GitException ex) {
						LOG.debug("Commit comments for " + c + " could not be processed: " + ex.getMessage());
						continue;
					}
					var parents = info.getParents();
					// A commit with no parents is diffed against null.
					var parent = parents.size() > 0 ? parents.getFirst() : null;

					byte[] diff;
					try {
						diff = cmd.getDiff(c, parent, maxDiffSize);
					} catch (GitProcessException e) {
						LOG.debug("Max diff size for " + c + " vs. " + parent + " exceeded.");
						continue;
					}

					var parser = new CommitDiffParser(new LineCommentListener(this, filteredCommitComments, c, result, repositoryToUnifiedName, reviewContext));
					parser.parse(new ByteArrayInputStream(diff));

					Set<UrlBuilder> remainingPaths = filteredCommitComments.getRefs(c);

					for (var p : remainingPaths) {
						for (var comment : filteredCommitComments.getAllComments(c, p)) {
							var account = Check.notNull(repositoryToUnifiedName.get(comment.getRepositoryId()));
							var commentNode = new CommitLevelCommentEntry(this, comment, account, reviewContext);
							result.add(c, p, commentNode);
						}
					}

					var reason = PauseCheck.describe(context.getEditor());
					if (reason != null) {
						LOG.info("GitHub comment collection paused by" + reason);
						// The break leaves only the inner loop; if commits are still left, the
						// while loop opens a new context and continues with them.
						break;
					}
				}
			} catch (IOException e) {
				// I/O failures inside the try, such as opening or closing the context, surface as
				// GitException.
				throw new GitException(e);
			}
		}

		return result;
	}

	@NotNull
	public ReviewOptions getOptions() {
		return options;
	}

	@Override
	protected Map<ObjectId, List<CommentEntry>> groupCommentsByCommit(@NotNull Collection<RepoEntry> prRefs, Map<Object, String> titleMap, @NotNull ReviewContext reviewState) {
		// Raw casts bridge the generic RepoModel2 signature to the typed overload; the collections
		// must actually hold the types that groupComments expects.
		return groupComments((Collection) prRefs, (Map) titleMap, reviewState);
	}

	@Override
	protected CommentTree buildReviewTree(@NotNull Collection<RepoEntry> prRefs, Map<Object, String> titleMap, @NotNull ReviewRef reviewContext, @NotNull DisplayOptions reviewID, @NotNull ReviewContext reviewState) {
		try {
			// The DisplayOptions argument is cast to CommitDiffSource, and a GitException is
			// rethrown unchecked as UnknownTypeException.
			return collectComments((Collection) prRefs, (Map) titleMap, reviewContext, (CommitDiffSource) reviewID, reviewState);
		} catch (GitException e) {
			throw new UnknownTypeException(e);
		}
	}
}
