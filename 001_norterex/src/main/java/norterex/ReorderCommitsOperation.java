/*
 * Rewrites history to move one commit before or after another, optionally squashing it into a
 * neighbour. collectCommits follows first parents from HEAD to pick the commits the rewrite must
 * cover and the commit the moved one should precede. buildRewrite treats customData as that commit
 * and reorders pick items by index. It returns the list with the index of the inserted item.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An {@link RewriteOperation} that changes the order of two commits.
 */
public final class ReorderCommitsOperation extends RewriteOperation {

	private final ObjectId commitToMove;
	private final ObjectId targetCommit;
	private final boolean insertAfter;
	private final boolean squash;

	public ReorderCommitsOperation(@NotNull CommentCharProvider repo, @NotNull ObjectId commitToMove,
			@NotNull ObjectId targetCommit, boolean insertAfter, boolean squash,
			@NotNull OperationContext context, @Nullable GlobalStashSettingsProvider settings, @NotNull DialogResultHandler handler) {
		super("Reorder Commits", repo, context, settings, handler);
		this.commitToMove = commitToMove;
		this.targetCommit = targetCommit;
		this.insertAfter = insertAfter;
		this.squash = squash;
	}

	@NotNull
	@Override
	@SneakyThrows
	protected ImageResult collectCommits(@NotNull CommitMessageEditor w) {
		final Set<ObjectId> commits = new HashSet<>();

		commits.add(commitToMove);
		w.readCommit(targetCommit);
		final ObjectId firstCommit;
		if (!insertAfter) {
			firstCommit = targetCommit;
			commits.add(firstCommit);
		} else {
			// Check whether moving directly after the target commit works:
			ObjectId c = w.getHeadId();
			// Moving after HEAD needs no insertion point; null later makes buildRewrite append at
			// the end.
			if (Objects.equals(targetCommit, c)) {
				firstCommit = null;
			} else {
				// Otherwise we have to go through the history up to the target commit to find out which commit
				// we should move the commit to move after:
				final List<ObjectId> list = new ArrayList<>();
				ObjectId previousCommit = null;
				// Example: HEAD D, first-parent chain D, C, B, with target B. D's parents [C] lack
				// B, so the walk moves to C. C's parents contain B, so C becomes the insertion
				// point. Reaching a root instead logs the walked commits and throws.
				while (c != null) {
					list.add(c);
					final BlameLine line = w.readCommit(c);
					final List<ObjectId> parents = line.getParents();
					if (parents.contains(targetCommit)) {
						previousCommit = line.getId();
						break;
					} else if (parents.isEmpty()) {
						for (ObjectId l : list) {
							logger.error("Current: " + c);
							logger.error(l + " " + w.readCommit(l));
						}
						throw new GitException("Can't move commit '" + commitToMove.getName()
								+ "' before '" + targetCommit.getName() + "' as it's not part of the history (anymore).");
					}
					c = parents.getFirst();
				}
				Check.notNull(c);
				Check.notNull(previousCommit);
				firstCommit = previousCommit;
				commits.add(previousCommit);

				// When squashing, the found commit's first parent is also included; in the example
				// that is B.
				if (squash) {
					final List<ObjectId> parents = w.readCommit(firstCommit).getParents();
					Check.isTrue(parents.size()>0);
					commits.add(parents.getFirst());
				}
			}
		}

		return new ImageResult(commits, firstCommit);
	}

	@NotNull
	@Override
	protected CacheRequest buildRewrite(@NotNull List<ObjectId> originals, @Nullable Object customData) {
		final ObjectId commitPartMover = (ObjectId) customData;

		final int origMoveIndex = originals.indexOf(commitToMove);
		Check.isTrue(origMoveIndex >=0);
		final int partMoverIndex;
		// A null insertion point gives index size, so the moved commit is appended.
		if (commitPartMover==null)
			partMoverIndex=originals.size();
		else {
			partMoverIndex = originals.indexOf(commitPartMover);
			Check.isTrue(partMoverIndex >=0);
		}

		final List<RewriteItem> rewrite = new ArrayList<>();
		for (int i = 0; i < originals.size(); i++) {
			final ObjectId commit = originals.get(i);

			if (i == origMoveIndex) {
				// The null placeholder keeps indices equal to those of originals, so
				// partMoverIndex stays valid until nulls are removed below.
				rewrite.add(null);
			} else {
				rewrite.add(RewriteItem.pick(commit));
			}
		}

		final ObjectId commitToMovePartOf = originals.get(origMoveIndex);
		RewriteItem commitToInsert;

		if (!squash) {
			commitToInsert = RewriteItem.pick(commitToMovePartOf);
			// Example: originals [A,B,C,D], move B before D. This gives [A,null,C,D], then
			// [A,null,C,B,D] after insertion, then [A,C,B,D] once the null is removed.
			rewrite.add(partMoverIndex, commitToInsert);
		}
		else {
			// Squashing replaces the item just before the insertion point with a combine of it and
			// the moved commit. The parents keep their order from originals: the earlier commit
			// comes first.
			final RewriteItem rewriteItem = Check.notNull(rewrite.get(partMoverIndex-1));
			Check.isTrue(rewriteItem.getCommits().size()==1);
			final ObjectId partCommit = rewriteItem.getCommits().getFirst();

			final List<ObjectId> parents;
			if (partMoverIndex<=origMoveIndex)
				parents= Arrays.asList(partCommit, commitToMovePartOf);
			else
				parents= Arrays.asList(commitToMovePartOf, partCommit);

			commitToInsert=RewriteItem.combine(parents, Collections.emptyList());
			rewrite.set(partMoverIndex-1, commitToInsert);
		}

		Sorting.removeNulls(rewrite);
		// Index of the inserted item after the nulls are removed, returned with the list.
		final int syntheticIndex=rewrite.indexOf(commitToInsert);
		Check.isTrue(syntheticIndex>=0);	
		
		return new CacheRequest(rewrite, syntheticIndex);
	}

}
