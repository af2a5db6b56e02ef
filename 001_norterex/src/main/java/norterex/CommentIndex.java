/*
 * Indexes commit comments in two levels, first by commit and then by path, each ending in a
 * CommentBucket keyed by line number. Only add creates levels, because every lookup passes
 * create=false. Queries on an unknown commit or path therefore return empty sets without adding
 * entries.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommentIndex {
	private final Map<ObjectId, Map<UrlBuilder, CommentBucket>> commentsByCommit = new HashMap<>();

	@NotNull
	protected Set<CommitComment> takeComments(ObjectId commit, UrlBuilder path, int line) {
		var bucket = getBucket(commit, path, false);
		if (bucket == null) {
			return Collections.emptySet();
		}

		var bucketComments = bucket.get(line);
		bucket.markTaken(line);

		return Collections.unmodifiableSet(bucketComments);
	}

	protected void add(ObjectId commit, UrlBuilder path, CommitComment comment) {
		// With create=true getBucket cannot return null here; the bucket key is the line of the
		// comment's thread.
		var bucket = Check.notNull(getBucket(commit, path, true));
		bucket.put(comment.getThread().getLine(), comment);
	}

	protected Set<ObjectId> getCommits() {
		return Collections.unmodifiableSet(commentsByCommit.keySet());
	}

	protected Set<UrlBuilder> getRefs(ObjectId commit) {
		Map<UrlBuilder, CommentBucket> refs = getCommitMap(commit, false);

		return refs == null ? Collections.emptySet() : refs.keySet();
	}

	/**
	 * Merges the comments of every line key the bucket reports into one new mutable set.
	 */
	protected Set<CommitComment> getAllComments(ObjectId commit, UrlBuilder ref) {
		var bucket = getBucket(commit, ref, false);
		if (bucket == null) {
			return Collections.emptySet();
		}

		var result = new HashSet<CommitComment>();
		for (int i : bucket.keys()) {
			result.addAll(bucket.get(i));
		}

		return result;
	}

	@Nullable
	private Map<UrlBuilder, CommentBucket> getCommitMap(ObjectId commit, boolean create) {
		var result = commentsByCommit.get(commit);
		if (result == null) {
			if (!create) {
				return null;
			}

			result = new HashMap<>();
			commentsByCommit.put(commit, result);
		}
		return result;
	}

	@Nullable
	private CommentBucket getBucket(ObjectId commit, UrlBuilder ref, boolean create) {
		var byCommit = getCommitMap(commit, create);
		if (byCommit == null) {
			return null;
		}

		var bucket = byCommit.get(ref);
		if (bucket == null) {
			if (!create) {
				return null;
			}

			bucket = CommentBucket.create();
			byCommit.put(ref, bucket);
		}
		return bucket;
	}
}
