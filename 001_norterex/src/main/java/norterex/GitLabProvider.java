/*
 * Connects GitLab to the generic pull-request provider. It creates a GitLabCommentModel per
 * account and source, turns the model's merge requests into graph items, ref nodes and request
 * actions, and builds commit links. For comments, any Comment2 node may be edited, only root
 * threads accept replies, and adding a comment opens a dialog for a commit that has a known merge
 * request. The overrides typed on the generic model cast it to GitLabCommentModel and forward to
 * the typed methods.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.miratra.norterex.Texts;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitLabProvider extends PullRequestProvider
{
    public static final ProviderInfo DEFAULT_INFO = new ProviderInfo( Texts.gitLabTitle(), Texts.gitLabDescription(), Texts.gitLabDetails(), null );
    private final AppContext repoContext;
    private final SettingsStore settings4;
    private final CacheStore cacheStore;

    @Nullable
    public static Account createAccount( @NotNull RepoSource source, @NotNull AppContext appContext )
    {
        // Returns whatever account GitLabOperation finds for the source, which may be null.
        return GitLabOperation.findGitLabMatch( source, appContext );
    }

    @NotNull
    public static ApiUrl getCommitUrl2( @NotNull RepoLink link, @NotNull ObjectId commitId )
    {
        // Builds <owner>/<repo>/-/commit/<sha> and resolves it against the host root URL; owner
        // team, repo app and commit abc1 give team/app/-/commit/abc1. The link's info must be a
        // GitLabSource and its repository a RepoId, or the casts throw.
        final ApiUrl host_url = GitLabSource.getRootUrlOrDefault( (GitLabSource)link.getInfo() );
        final RepoId account = (RepoId)link.getRepository();
        return ApiUrl.resolve( host_url, account.getOwnerKey() + "/" + account.getRepo() + "/-/" + "commit/" + commitId.getName() );
    }

    public GitLabProvider( @NotNull AppContext repoContext, @NotNull ModelRegistry taskRunner,
                           @NotNull SettingsStore settings4, @NotNull CacheStore cacheStore)
    {
        // Registers under ServiceType.gitlab with the default review context and the GitLab
        // platform. The fields below keep the context, settings and cache for the nodes and
        // dialogs this class creates.
        super( ServiceType.gitlab, "GitLab", ReviewContext.DEFAULT, GitLabPlatform.INSTANCE,
               taskRunner, repoContext, settings4, cacheStore, true, "gitlab.com" );
        this.repoContext = repoContext;
        this.settings4 = settings4;
        this.cacheStore = cacheStore;
    }

    protected GitLabCommentModel createState( @NotNull Account account, @NotNull RepoSource source,
                                             @NotNull ReviewContext reviewContext, GitLabCommentModel previousState )
    {
        // previousState is not consulted; each call yields a new model with no merge requests
        // until load fills it.
        return new GitLabCommentModel( account, source, reviewContext );
    }

    public ProviderNaming getPlatformKind()
    {
        return GitLabPlatform.INSTANCE;
    }

    public ProviderInfo getInfo()
    {
        return DEFAULT_INFO;
    }

    protected void populateRepos( @NotNull GitLabCommentModel model, @NotNull RepoSelection selection,
                                 @NotNull RepoHandle repoHandle )
    {
        // Items come only from the repos map, so requests appear only after load has run on this
        // model.
        for( GitLabRepo repo : (Collection<GitLabRepo>) model.getRepos().values() )
        {
            // Keyed like the repos map; the item points back to this provider, which handleEvent
            // checks.
            model.put( repo.getKey(), new GitLabItem( repo.getRepoId(), repo.getKey(), this ) );
        }
    }

    @Override
    public void handleEvent( @NotNull RepoSelection selection, @NotNull ItemSink sink )
    {
        // The group is added even when no items follow.
        sink.addGroup( getPullRequestsRoot() );
        for( Item2 elem : (Collection<Item2>) this.getStateMap( selection.getCommitGraph() ).values() )
        {
            if( elem instanceof GitLabItem )
            {
                GitLabItem item = (GitLabItem) elem;
                // Only items that this provider instance created are turned into refs.
                if( item.getProvider() == this )
                {
                    RefName ref = item.getRef();
                    ObjectId commitId = item.getCommitId();
                    // Each ref goes under the pull-requests root at the item's commit.
                    sink.addRef( ItemFactory.createName( ref ), commitId, getPullRequestsRoot(), ref );
                }
            }
        }
    }

    protected List buildRefItems( @NotNull GitLabCommentModel model, @NotNull Map repos, @NotNull Set refs,
                                 @NotNull Map itemsByKey, @NotNull Filter filter )
    {
        ArrayList items = new ArrayList();
        // One visited set is shared by every addRefNode call of this build.
        HashSet visited = new HashSet();
        for( RepoEntry entry : (Collection<RepoEntry>) repos.values() )
        {
            addRefNode( new RefNode( entry, entry.getRef(), GitLabPlatform.INSTANCE ), visited, itemsByKey, items );
        }

            // Drop merge request refs (refs/merge-requests/*) from the remaining refs
            refs.removeIf( (Predicate<RefName>) ref -> ref.getName().startsWith( "refs/merge-requests/" ) );

        // The caller's refs set has been changed in place, and merge-request refs no longer appear
        // in it.
        return items;
    }

    @Override
    public boolean isSupported( @NotNull RepositoryId repositoryId )
    {
        // Only owner/repo ids are accepted.
        return repositoryId instanceof RepoId;
    }

    protected RepoView createRepoView( @NotNull GitLabCommentModel model, boolean export, @Nullable Set filterSet,
                                             @NotNull DisplayOptions presentation, @NotNull ViewOptions viewOptions,
                                             @NotNull AppContext appContext, @NotNull DialogResultHandler monitor )
    {
        return new RepoViewImpl( model, export, filterSet, presentation, viewOptions, appContext, monitor);
    }

    @Override
    protected final List createRequestNodes( Set repoIds, @NotNull ReviewContext reviewContext )
    {
        final List list = new ArrayList();
        // Actions follow the order sortRequests returns; each binds one request to the given
        // review context.
        for( GitLabRepo repo : (List<GitLabRepo>) sortRequests( repoIds ) )
        {
            list.add( new BoundRepoAction( repo, reviewContext ) );
        }
        return list;
    }

    @Override
    public final boolean isReviewRef( @NotNull ReviewRef reviewRef, @NotNull ObjectId commitId )
    {
            GitLabCommentModel model = (GitLabCommentModel)this.findState( reviewRef );
            // Without a model for the ref, no commit counts as a review ref.
            if (model == null) return false;
            // True when a loaded merge request is found for the commit.
            return RepoModel2.findRequestForCommit( commitId, model ) != null;
    }

    @Override
    @Nullable
    public String getEditableText( @NotNull ReviewRef reviewRef, @NotNull CommentRef comment )
    {
        if( !this.isEnabled( reviewRef ) )
        {
            return null;
        }
        // Only a CommentEntry wrapping a Comment2 yields text; other refs, and refs for which the
        // provider is not enabled, give null.
        if( comment instanceof CommentEntry )
        {
            final CommentEntry entry = (CommentEntry) comment;
            if( !(entry.getComment() instanceof Comment2) )
            {
                return null;
            }
            final Target target = ( (Comment2) entry.getComment() ).getRequest().getTarget();
            // Repository display name team/app with request number 7 gives team/app/7.
            return target.getRepository().getDisplayName() + "/" + target.getNumber();
        }
        return null;
    }

    public boolean hasRefInRepo( @NotNull ReviewRef reviewRef, @NotNull ObjectId commitId, @NotNull GitLabCommentModel model )
    {
        final GitLabRepo repo = (GitLabRepo)RepoModel2.findRequestForCommit( commitId, model );
        // No merge request for the commit means no dialog opens.
        if( repo == null )
        {
            return false;
        }
        DialogResultHandler monitor = this.settings4.getDialogHandler();
        // The CommentTask is built through a supplier from the repo ids of the model's site index.
        // The operation factory creates a GitLabCommentOperation for commitId with the reason it
        // is given.
        this.showCommentDialog( () -> CommentTask.create(
                                            new ArrayList( SiteIndex.getRepoIds( model.getSiteIndex() ) ),
                                            "GitLab",
                                            this.repoContext.getPreferences(),
                                            monitor),
                                null, repo, model.getSource(), "Add Comment",
                                ( repository, reason, source, context ) -> new GitLabCommentOperation( this, context, commitId, null, reason ), monitor);
        // true only reports that the dialog was started, not that a comment was saved.
        return true;
    }

    @Override
    @Nullable
    public ApiUrl createCommitUrl( @NotNull RepoLink link, @NotNull ObjectId commitId )
    {
        return getCommitUrl2( link, commitId );
    }

    @Override
    public String getName( @NotNull ReviewRef reviewRef )
    {
        return GitLabPlatform.INSTANCE.getName();
    }

    public boolean supportsRepo( @NotNull ReviewRef reviewRef )
    {
        return this.isEnabled( reviewRef );
    }

    @Override
    @NotNull
    protected TaskFactory createPullRequestFactory( @NotNull TaskRequest request, @NotNull AppContext appContext, @NotNull SettingsStore settings )
    {
        return new GitLabTaskFactory( request, appContext, settings );
    }

    protected ActionLink createRefNode( @NotNull GitLabRepo repo, @NotNull RepoSource source )
    {
        // The request must also be found by its key in the state of the source's repository;
        // otherwise no node is made and null is returned.
        Commentable entry = RepoModel2.findRequestForCommit( repo.getKey(), this.getState( source.getRepository() ) );
        if( entry == null )
        {
            return null;
        }
        return new LinkNode( repo, entry, source, settings4, this.cacheStore, this.getRules(), this.repoContext );
    }

    @Override
    protected boolean canEdit( @NotNull Node node )
    {
        return node instanceof Comment2;
    }

    @Override
    protected boolean canHandle( @NotNull Commentable commentable )
    {
        return commentable instanceof GitLabRepo;
    }

    @Override
    protected boolean canReply( @NotNull Node node )
    {
        if( !(node instanceof CommentThread2) )
        {
            return false;
        }
        // Only root threads take replies, matching addNotes, which attaches every later note of a
        // discussion to its first positioned note.
        return ( (CommentParent)node ).getParent() == null;
    }

    @Override
    @NotNull
    protected ModelSource getCommentService()
    {
        // A new factory on every call.
        return new GitLabOperationFactory( this.repoContext, this );
    }

    @Override
    protected ActionLink createUpdateAction( @NotNull Commentable commentable, @NotNull RepoSource source )
    {
        // canHandle admits only GitLabRepo, and any other Commentable here fails the cast.
        return this.createRefNode( (GitLabRepo)commentable, source );
    }

    @Override
    public boolean createComment( @NotNull ReviewRef reviewRef, @NotNull ObjectId commitId, @NotNull RepoModel2 model )
    {
        // true therefore means a comment dialog was opened.
        return this.hasRefInRepo( reviewRef, commitId, (GitLabCommentModel)model );
    }

    @Override
    protected RepoModel2 createState( @NotNull SiteIndex site, @NotNull RepoSource source,
                                               @NotNull ReviewContext reviewContext, RepoModel2 previousState )
    {
        // The site index is wrapped into an Account with the provider's app context; previousState
        // must be a GitLabCommentModel or null.
        return this.createState( Account.of( site, this.repoContext ), source, reviewContext, (GitLabCommentModel)previousState );
    }

    @Override
    protected RepoView createViewForState( @NotNull RepoModel2 model, boolean export,
                                                   @Nullable Set filterSet, @NotNull DisplayOptions presentation,
                                                   @NotNull ViewOptions viewOptions, @NotNull AppContext appContext,
                                                   @NotNull DialogResultHandler monitor )
    {
        // Bridges the generic call to the typed method; a model of another class fails the cast.
        return this.createRepoView( (GitLabCommentModel)model, export, filterSet, presentation, viewOptions, appContext, monitor );
    }

    @Override
    protected void applyRefresh( @NotNull RepoModel2 model, @NotNull RepoSelection selection, @NotNull RepoHandle repoHandle )
    {
        // Refreshing only rebuilds items from the repos map that load filled.
        this.populateRepos( (GitLabCommentModel)model, selection, repoHandle );
    }

    @Override
    protected List createPullRequestNodes( @NotNull RepoModel2 model, @NotNull Map repos, @NotNull Set refs,
                                    @NotNull Map itemsByKey, @NotNull Filter filter )
    {
        // The typed method also removes merge-request refs from the caller's refs set.
        return this.buildRefItems( (GitLabCommentModel)model, repos, refs, itemsByKey, filter );
    }
}
