package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Repository model for GitLab accounts. Groups review comments and
 * comment threads by commit.
 */
public class GitLabCommentModel extends RepoModel2
{
    private final static Logger LOG = LoggerFactory.getLogger( "norterex.gitlab.log.refresh" );

    public GitLabCommentModel( @NotNull Account account, @NotNull RepoSource repoSource, @NotNull ReviewContext reviewContext )
    {
        super( account, repoSource, reviewContext );
    }

    @Override
    @Nullable
    protected Map groupComments( @NotNull Collection comments, Map repositoryToAccount,
                               @NotNull ReviewContext reviewkind )
    {
        Map map1 = new HashMap();
        for( Comment2 comment : (Collection<Comment2>) comments )
        {
            if( comment instanceof ReviewComment )
            {
                List list = ( (List) ( (Map)map1 ).computeIfAbsent( comment.getCommitId(), commitId -> new ArrayList() ) );
                RepositoryId repository = comment.getAccountKey();
                String account = (String) repositoryToAccount.get( (RepoAccount) repository );
                if( account == null )
                {
                    LOG.error( "No repository account found for comment #" + comment.getId() + " (" + repository + "), repositoryToAccount=" + repositoryToAccount );
                    throw new ApiException( "No repository account found for " + comment.getClass() );
                }
                list.add( new CommentEntry( comment, (String) Check.notNull( account ), reviewkind ) );
                list.sort( CommentSorter.COMPARATOR );
            }
        }
        return map1;
    }

    @Override
    @Nullable
    protected CommentTree buildCommentTree(@NotNull Collection comments, Map repositoryToAccount, @NotNull ReviewRef reviewRef, @NotNull Presentation presentation, @NotNull ReviewContext reviewKind )
    {
        CommentTree commentTree = new CommentTree();
        Map m_toAdd = new HashMap();
        List c_toAdd = new ArrayList();
        for (Comment2 comment : (Collection<Comment2>) comments) {
            if (comment instanceof CommentThread2) {
                CommentThread2 thread = (CommentThread2) comment;
                ObjectId commitId = thread.getCommitId();
                String account = (String) repositoryToAccount.get(comment.getAccountKey());
                CommentNode node = new CommentNode(thread, (String) Check.notNull(account), reviewKind);
                m_toAdd.put(thread, node);
                if(thread.getParent() == null) {
                    commentTree.add(commitId, thread.getThread().getKey(), node);
                } else {
                    c_toAdd.add(thread);
                }
            }
        }
        // Attach replies to their parents in creation order
        for(CommentThread2 thread : (List<CommentThread2>) Sorting.sorted((Collection) c_toAdd, (Comparator<CommentThread2>) (a, b) -> Comparison.compare(a.getCreatedAt(), b.getCreatedAt()))) {
            CommentParent parent = (CommentParent) Check.notNull(thread.getParent());
            CommentNode node_a = (CommentNode) Check.notNull((CommentNode) m_toAdd.get(thread));
            CommentNode node_b = (CommentNode) Check.notNull((CommentNode) m_toAdd.get(parent));
            node_b.addChild(node_a);
        }
        return commentTree;

    }
}
