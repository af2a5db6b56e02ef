/*
 * Loads the open merge requests of every project in the account, with their discussions, for the
 * generic review model. load builds a GitLabRepo per request and records it by key. Each
 * discussion's notes are split into plain comments and line threads. The notes are then grouped by
 * commit and the threads arranged into a reply tree. The project-to-display-name map filled during
 * load is the lookup both steps use to label each comment.
 */
package norterex;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Repository model for GitLab accounts. Groups review comments and
 * comment threads by commit.
 */
public class GitLabCommentModel extends RepoModel2
{
    private final static Logger LOG = LoggerFactory.getLogger( "norterex.gitlab.log.refresh" );

    /** The open merge requests by their head commits. */
    private final Map repos = new LinkedHashMap();

    public GitLabCommentModel( @NotNull Account account, @NotNull RepoSource repoSource, @NotNull ReviewContext reviewContext )
    {
        super( account, repoSource, reviewContext );
        // The account doubles as the site index whose getSites list load walks.
        siteIndex = account;
    }

    @NotNull
    public Map getRepos()
    {
        return repos;
    }

    /**
     * Loads the open merge requests of the projects that the repository's remotes are (of the accounts that host them) with their
     * discussions. A merge request fetched to its local branch can be commented.
     */
    void load( @NotNull AppContext appContext, @NotNull DialogResultHandler handler, @NotNull RepoHandle repository )
    {
        // requests, notes and threads are handed to the inherited fields only after the loop,
        // while repos, requestsByCommit and localInfos are written as each request is read.
        final Set requests = new LinkedHashSet();
        final List notes = new ArrayList();
        final List threads = new ArrayList();
        final Map titles = new HashMap();
        for( RepoMatch match : (List<RepoMatch>) Check.notNull( siteIndex ).getSites() )
        {
            final RepoId project = (RepoId) match.getRepoId();
            // Recorded before any network call, so comments already read from a project that later
            // fails still find their label when grouped.
            titles.put( project, project.getDisplayName() );
            try
            {
                // An IOException or GitException from creating the client or from any fetch
                // abandons only the rest of this project.
                final GitLabClient client = GitLabOperation.createGitLabClient( false, appContext, getSource(), project, handler );
                for( JsonElement element : client.getMergeRequests() )
                {
                    final JsonObject json = element.getAsJsonObject();
                    // iid, title, source_branch, target_branch and sha are read directly and must
                    // be present; description and web_url go through text and become "" when
                    // absent or null.
                    final GitLabRepo request = new GitLabRepo( new GitLabNote( new GitLabNote.Project( project ), json.get( "iid" ).getAsLong(),
                                                                               json.get( "title" ).getAsString(), text( json, "description" ),
                                                                               json.get( "source_branch" ).getAsString(), json.get( "target_branch" ).getAsString(),
                                                                               json.get( "sha" ).getAsString(), text( json, "web_url" ) ), findUrl( project ) );
                    requests.add( request );
                    repos.put( request.getKey(), request );
                    requestsByCommit.put( request.getKey(), request );
                    // Only requests whose key the local repository already contains get a
                    // LocalPullRequest entry.
                    if( repository.contains( request.getKey() ) )
                    {
                        localInfos.put( request, new LocalPullRequest( request, false, false ) );
                    }
                    // One extra fetch per merge request; all notes land in the shared notes and
                    // threads lists.
                    for( JsonElement discussion : client.getDiscussions( request.getNumber() ) )
                    {
                        addNotes( request, discussion.getAsJsonObject(), notes, threads );
                    }
                }
            }
            catch( IOException | GitException e )
            {
                // Not retried; requests and notes read from this project before the failure stay
                // collected.
                LOG.warn( "Could not load the merge requests of " + project, e );
            }
        }
        pullRequests = requests;
        commentsByCommit = groupCommentsByCommit( notes, titles, context );
        // The tree receives only the line threads, while the grouping above receives the plain
        // notes.
        commentTree = buildReviewTree( threads, titles, getSource().getRepository(), new DisplayOptions() {}, context );
    }

    /** The notes of the discussion: on a line, a thread (the first note and its replies); else notes on the merge request. */
    private static void addNotes( @NotNull GitLabRepo request, @NotNull JsonObject discussion, @NotNull List notes, @NotNull List threads )
    {
        // Shared by every note of the discussion; request 7 with discussion id abc gives
        // merge_requests/7/discussions/abc.
        final String threadId = "merge_requests/" + request.getNumber() + "/discussions/" + discussion.get( "id" ).getAsString();
        CommentThread2 first = null;
        for( JsonElement element : discussion.getAsJsonArray( "notes" ) )
        {
            final JsonObject note = element.getAsJsonObject();
            if( note.has( "system" ) && note.get( "system" ).getAsBoolean() )
            {
                continue;
            }
            final JsonObject author = note.getAsJsonObject( "author" );
            // name and created_at must be present, while username defaults to "". created_at is
            // parsed as an ISO-8601 time with offset and converted to a Date.
            final AuthorInfo info = new AuthorInfo( author.get( "name" ).getAsString(), text( author, "username" ),
                                                    Date.from( OffsetDateTime.parse( note.get( "created_at" ).getAsString() ).toInstant() ) );
            final long id = note.get( "id" ).getAsLong();
            final String body = note.get( "body" ).getAsString();
            final JsonElement position = note.get( "position" );
            // Non-system notes that have no position and come before any positioned note become
            // plain comments on the merge request.
            if( first == null && ( position == null || position.isJsonNull() ) )
            {
                notes.add( new Comment2( request, threadId, id, body, info ) );
                continue;
            }
            if( first == null )
            {
                final JsonObject at = position.getAsJsonObject();
                final boolean added = at.get( "new_line" ) != null && !at.get( "new_line" ).isJsonNull();
                // The root takes head_sha as its commit and has no parent. It counts as resolved
                // only when resolved is present and true.
                first = new CommentThread2( request, threadId, id, body, info,
                                            new CommentThread2.Position( UrlBuilder.parse( at.get( added ? "new_path" : "old_path" ).getAsString() ),
                                                                         at.get( added ? "new_line" : "old_line" ).getAsInt() ),
                                            new ObjectId( at.get( "head_sha" ).getAsString() ), null,
                                            note.has( "resolved" ) && note.get( "resolved" ).getAsBoolean() );
                threads.add( first );
            }
            else
            {
                // Every later non-system note, positioned or not, reuses the root's position,
                // commit and resolved flag and names the root as parent, so threads are one level
                // deep.
                threads.add( new CommentThread2( request, threadId, id, body, info, (CommentThread2.Position) first.getThread(), first.getCommit(), first,
                                                 first.isResolved() ) );
            }
        }
    }

    /** The URL of the remote that is the project. */
    @NotNull
    private ApiUrl findUrl( @NotNull RepoId project )
    {
        // The first remote with a URL is the fallback. Any later remote whose repository path
        // forms a RepoId equal to project replaces it, so the last match wins.
        ApiUrl found = null;
        for( RemoteEntry remote : (List<RemoteEntry>) getSource().getLocation().getRemotes() )
        {
            final UrlBuilder path = remote.getUrl() != null ? remote.getUrl().getRepositoryUrl() : null;
            if( found == null || path != null && path.getParent() != null && project.equals( new RepoId( path.getParent().getName(), path.getName() ) ) )
            {
                found = remote.getUrl();
            }
        }
        // With no remotes, or none with a URL, found is still null when it reaches Check.notNull.
        return Check.notNull( found );
    }

    @NotNull
    private static String text( @NotNull JsonObject json, @NotNull String key )
    {
        // Yields "" for an absent or JSON-null key, so optional fields never produce null.
        return json.get( key ) != null && !json.get( key ).isJsonNull() ? json.get( key ).getAsString() : "";
    }

    @Override
    @Nullable
    protected Map groupCommentsByCommit( @NotNull Collection comments, Map repositoryToAccount,
                               @NotNull ReviewContext reviewkind )
    {
        // Maps each commit id to its CommentEntry list; comments that are not ReviewComment
        // instances are skipped.
        Map map1 = new HashMap();
        for( Comment2 comment : (Collection<Comment2>) comments )
        {
            if( comment instanceof ReviewComment )
            {
                List list = ( (List) ( (Map)map1 ).computeIfAbsent( comment.getCommitId(), commitId -> new ArrayList() ) );
                RepositoryId repository = comment.getAccountKey();
                // Looked up by the comment's account key cast to RepoId. A missing key is logged
                // and ends the whole grouping with an ApiException.
                String account = (String) repositoryToAccount.get( (RepoId) repository );
                if( account == null )
                {
                    LOG.error( "No repository account found for comment #" + comment.getId() + " (" + repository + "), repositoryToAccount=" + repositoryToAccount );
                    throw new ApiException( "No repository account found for " + comment.getClass(), null );
                }
                list.add( new CommentEntry( comment, (String) Check.notNull( account ), reviewkind ) );
                // Re-sorted after every insert, so each list stays in CommentSorter order.
                list.sort( CommentSorter.INSTANCE );
            }
        }
        return map1;
    }

    @Override
    @Nullable
    protected CommentTree buildReviewTree(@NotNull Collection comments, Map repositoryToAccount, @NotNull ReviewRef reviewRef, @NotNull DisplayOptions presentation, @NotNull ReviewContext reviewKind )
    {
        // Every thread gets its node in a first pass, so in the second pass a reply finds its
        // parent's node whatever the input order.
        CommentTree commentTree = new CommentTree();
        Map m_toAdd = new HashMap();
        List c_toAdd = new ArrayList();
        for (Comment2 comment : (Collection<Comment2>) comments) {
            if (comment instanceof CommentThread2) {
                CommentThread2 thread = (CommentThread2) comment;
                ObjectId commitId = thread.getCommitId();
                // The label comes from repositoryToAccount by the comment's account key and must
                // be present.
                String account = (String) repositoryToAccount.get(comment.getAccountKey());
                CommentNode node = new CommentNode(thread, (String) Check.notNull(account), reviewKind);
                m_toAdd.put(thread, node);
                if(thread.getParent() == null) {
                    // Roots are placed under their commit and the key of their position.
                    commentTree.add(commitId, thread.getThread().getKey(), node);
                } else {
                    c_toAdd.add(thread);
                }
            }
        }
        // Attach replies to their parents in creation order
        for(CommentThread2 thread : (List<CommentThread2>) Sorting.sorted((Collection) c_toAdd, (Comparator<CommentThread2>) (a, b) -> Comparison.compare(a.getCreatedAt(), b.getCreatedAt()))) {
            // A parent must itself be among the given threads, or its node lookup reaches
            // Check.notNull with null. Replies are appended in creation order, so children end up
            // sorted by creation time.
            CommentParent parent = (CommentParent) Check.notNull(thread.getParent());
            CommentNode node_a = (CommentNode) Check.notNull((CommentNode) m_toAdd.get(thread));
            CommentNode node_b = (CommentNode) Check.notNull((CommentNode) m_toAdd.get(parent));
            node_b.addChild(node_a);
        }
        return commentTree;

    }
}
