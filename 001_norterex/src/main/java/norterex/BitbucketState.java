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
    protected Map groupComments(final @NotNull Collection comments, final Map languageMap, final @NotNull ReviewContext reviewContext) {
        final Map result = new HashMap();
        for (final Object obj : comments) {
            final BitbucketComment comment = (BitbucketComment) obj;
            if (comment instanceof BitbucketCommitComment) {
                final List group = (List) result.computeIfAbsent(comment.getCommitId(), (Function<ObjectId, List>) commitId -> new ArrayList());
                group.add(new CommentEntry(comment, (String) Check.notNull(languageMap.get(comment.getAuthorKey())), reviewContext));
                group.sort(CommentSorter.comparator);
            }
        }
        return result;
    }

    @Override
    protected CommentTree buildThreads(final @NotNull Collection comments, final Map languageMap, final @NotNull ReviewRef ref, final @NotNull Palette palette, final @NotNull ReviewContext reviewContext) {
        final CommentTree commentTree = new CommentTree();
        final Map map = new HashMap();
        final List inlineComments = new ArrayList();

        for (final Object obj : comments) {
            final BitbucketComment comment = (BitbucketComment) obj;
            if (!(comment instanceof BitbucketInlineComment)) {
                continue;
            }

            final BitbucketInlineComment inlineComment = (BitbucketInlineComment) comment;

            final ObjectId commitId = inlineComment.getCommitId();
            final String language = (String) Check.notNull(languageMap.get(comment.getAuthorKey()));

            final CommentNode commentNode = new CommentNode(inlineComment, language, reviewContext);
            map.put(comment, commentNode);

            if (comment.getParent() == null) {
                commentTree.add(commitId, inlineComment.getLocation().getPath(), commentNode);
            } else {
                inlineComments.add((BitbucketInlineComment) comment);
            }
        }

        // replies are attached to their parents in sorted order
        for (final BitbucketInlineComment inlineComment : (List<BitbucketInlineComment>) Sorting.sorted(inlineComments, (Comparator<BitbucketInlineComment>) (o1, o2) -> Comparison.compare(o1.getSortKey(), o2.getSortKey()))) {
            final BitbucketComment parent = (BitbucketComment) Check.notNull(inlineComment.getParent());
            final CommentNode commentNode = (CommentNode) Check.notNull((CommentNode) map.get(inlineComment));
            ((CommentNode) Check.notNull((CommentNode) map.get(parent))).addReply(commentNode);
        }
        return commentTree;
    }
}
