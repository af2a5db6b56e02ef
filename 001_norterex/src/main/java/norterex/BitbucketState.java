/*
 * Holds one Bitbucket repository's review state and turns fetched comments into two shapes: commit
 * comments grouped per commit, and inline comments arranged as reply trees. Both methods take each
 * comment's language from languageMap by the comment's key.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class BitbucketState extends RepoModel2 {

    public BitbucketState(
        final @NotNull BitbucketSite site,
        final @NotNull RepoSource repoSource,
        final @NotNull ReviewContext reviewContext
    ) {
        super(site, repoSource, reviewContext);
    }

    @Override
    protected Map groupCommentsByCommit(final @NotNull Collection comments, final Map languageMap, final @NotNull ReviewContext reviewContext) {
        final Map result = new HashMap();
        for (final Object obj : comments) {
            final BitbucketComment comment = (BitbucketComment) obj;
            if (comment instanceof BitbucketCommitComment) {
                final List group = (List) result.computeIfAbsent(comment.getId(), (Function<ObjectId, List>) commitId -> new ArrayList());
                group.add(new CommentEntry(comment, (String) Check.notNull(languageMap.get(comment.getKey())), reviewContext));
                group.sort(CommentSorter.ORDER);
            }
        }
        return result;
    }

    @Override
    protected CommentTree buildReviewTree(final @NotNull Collection comments, final Map languageMap, final @NotNull ReviewRef ref, final @NotNull DisplayOptions palette, final @NotNull ReviewContext reviewContext) {
        final CommentTree commentTree = new CommentTree();
        final Map map = new HashMap();
        final List inlineComments = new ArrayList();

        for (final Object obj : comments) {
            final BitbucketComment comment = (BitbucketComment) obj;
            if (!(comment instanceof BitbucketInlineComment)) {
                continue;
            }

            final BitbucketInlineComment inlineComment = (BitbucketInlineComment) comment;

            final ObjectId commitId = inlineComment.getId();
            final String language = (String) Check.notNull(languageMap.get(comment.getKey()));

            final CommentNode commentNode = new CommentNode(inlineComment, language, reviewContext);
            map.put(comment, commentNode);

            if (comment.getParentRef() == null) {
                commentTree.add(commitId, inlineComment.getReview().getKey(), commentNode);
            } else {
                inlineComments.add((BitbucketInlineComment) comment);
            }
        }

        // replies are attached to their parents in sorted order
        for (final BitbucketInlineComment inlineComment : (List<BitbucketInlineComment>) Sorting.sorted(inlineComments, (Comparator<BitbucketInlineComment>) (o1, o2) -> Comparison.compare(o1.getSortKey(), o2.getSortKey()))) {
            final BitbucketComment parent = (BitbucketComment) Check.notNull(inlineComment.getParentRef());
            final CommentNode commentNode = (CommentNode) Check.notNull((CommentNode) map.get(inlineComment));
            ((CommentNode) Check.notNull((CommentNode) map.get(parent))).addChild(commentNode);
        }
        return commentTree;
    }
}
