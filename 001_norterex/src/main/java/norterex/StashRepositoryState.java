/*
 * Bitbucket Server model of a repository's pull request entries, which turns them into comment
 * structures for the base RepoModel2. Flat comments are grouped per commit. Threaded comments are
 * built into a tree whose roots hang on commits and whose replies hang on their parents. Both
 * methods take each entry's title from titleMap by entry key and pass it through Check.notNull.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class StashRepositoryState extends RepoModel2
{
    public StashRepositoryState(@NotNull StashServer tree, @NotNull RepoSource settingsId, @NotNull ReviewContext reviewState)
    {
        super(tree, settingsId, reviewState);
    }

    @Override
    protected Map<ObjectId, List<CommentEntry>> groupCommentsByCommit(@NotNull Collection<RepoEntry> prRefs, Map<Object, String> titleMap, @NotNull ReviewContext reviewState)
    {
        Map<ObjectId, List<CommentEntry>> map = new HashMap();

        // Only CommitRefEntry entries count. For example, three such entries, two on commit A and
        // one on commit B, give A a list of two and B a list of one; empty input gives an empty
        // map.
        for (RepoEntry entry : prRefs)
        {
            if (entry instanceof CommitRefEntry)
            {
                List<CommentEntry> list = map.computeIfAbsent(entry.getId(), k -> new ArrayList());
                list.add(new CommentEntry(entry, Check.notNull(titleMap.get(entry.getKey())), reviewState));
                // Sorting after each add keeps every list in CommentSorter.ORDER at all times, not
                // only at the end.
                list.sort(CommentSorter.ORDER);
            }
        }

        return map;
    }

    @Override
    protected CommentTree buildReviewTree(@NotNull Collection<RepoEntry> prRefs, Map<Object, String> titleMap, @NotNull ReviewRef reviewContext, @NotNull DisplayOptions reviewID, @NotNull ReviewContext reviewState)
    {
        CommentTree tree = new CommentTree();
        Map<RepoEntry, CommentNode> map = new HashMap();
        List<ThreadedRefEntry> list = new ArrayList();

        // First pass: a node is made for each threaded entry before any linking, because a reply
        // may come before its parent in prRefs.
        for (RepoEntry entry : prRefs)
        {
            if (entry instanceof ThreadedRefEntry)
            {
                ThreadedRefEntry info = (ThreadedRefEntry)entry;
                ObjectId sha1 = info.getId();
                String title = Check.notNull(titleMap.get(entry.getKey()));
                CommentNode threadedNode = new CommentNode(info, title, reviewState);
                map.put(entry, threadedNode);
                if (entry.getParentRef() == null)
                {
                    // Top-level comments go straight into the tree under their commit and their
                    // review's key; replies wait for the second pass.
                    tree.add(sha1, info.getReview().getKey(), threadedNode);
                }
                else
                {
                    list.add((ThreadedRefEntry)entry);
                }
            }
        }

        // replies are attached to their parent comments in sort order
        for (ThreadedRefEntry info : Sorting.sorted(list, (first, second) -> Comparison.compare(first.getSortKey(), second.getSortKey())))
        {
            // The parent must itself be a ThreadedRefEntry in prRefs, or the map has no node for
            // it and Check.notNull receives null.
            RepoEntry parentEntry = Check.notNull(info.getParentRef());
            CommentNode childNode = Check.notNull(map.get(info));
            CommentNode parentNode = Check.notNull(map.get(parentEntry));
            parentNode.addChild(childNode);
        }

        return tree;
    }
}
