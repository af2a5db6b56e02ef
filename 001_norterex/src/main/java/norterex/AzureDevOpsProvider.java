/*
 * Adds Azure DevOps pull request support to the generic PullRequestProvider base. It builds commit
 * web links, loads repository state through AzureRepo, turns the loaded pull requests into graph
 * items and tree nodes, and opens the comment dialog. Each base-class override that takes a
 * RepoModel2 casts it to AzureRepo and calls the typed overload, so any state passed in must come
 * from createState here. A refresh first loads the AzureRepo and then records one item per pull
 * request keyed by its commit; handleEvent later emits only those items whose provider is this
 * instance.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.miratra.norterex.ProviderTexts;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AzureDevOpsProvider extends PullRequestProvider {
	/**
	 * Static metadata built from ProviderTexts; the fourth argument is null.
	 */
	public static final ProviderInfo DESCRIPTOR = new ProviderInfo(
			ProviderTexts.azureDevOpsName(),
			ProviderTexts.azureDevOpsDescription(),
			ProviderTexts.azureDevOpsHint(),
			null
	);

	private final AppContext context;
	private final SettingsStore settings;

	@Nullable
	public static RepoLookup findRepository(@NotNull RepoSource source, @NotNull AppContext context) {
		// Annotated nullable: callers must handle the case where no Azure repository matches the
		// source.
		return AzureActionBase.findRepo(source, context);
	}

	@NotNull
	public static ApiUrl createCommitLink(@NotNull RepoLink repo, @NotNull ObjectId commit) {
		// Both casts throw ClassCastException unless the link carries an AzureIdentity and an
		// AzureTarget.
		var azureIdentity = (AzureIdentity)repo.getInfo();
		var url = AzureIdentity.getRootUrlOrDefault(azureIdentity);

		var target = (AzureTarget)repo.getRepository();
		var lookup = RepoLookup.webUrlOf(target);
		// The relative path is the target's web URL, then its project path, then "/commit/" and
		// the commit name, resolved against the root URL; for commit "abc" the path ends in
		// "/commit/abc".
		url = ApiUrl.resolve(url, lookup + target.getProjectPath() + "/commit/" + commit.getName());

		return url;
	}

	public AzureDevOpsProvider(@NotNull AppContext context, @NotNull ModelRegistry runner, @NotNull SettingsStore settings, CacheStore cacheStore) {
		// Registers under ServiceType.azure with the shared ReviewDefaults settings and the
		// "azure.com" host string.
		super(ServiceType.azure, "Azure DevOps", ReviewContext.DEFAULT, ReviewDefaults.SETTINGS, runner, context, settings, cacheStore, true, "azure.com");

		this.context = context;
		this.settings = settings;
	}

	protected AzureRepo createState(@NotNull SiteIndex lookup, @NotNull RepoSource source, @NotNull ReviewContext context, AzureRepo current) {
		// The current state is ignored, so every call yields a fresh, empty AzureRepo that load
		// must fill.
		return new AzureRepo(lookup, source, context);
	}

	public ProviderNaming getDefaults() {
		return ReviewDefaults.SETTINGS;
	}

	public ProviderInfo getDescriptor() {
		return DESCRIPTOR;
	}

	protected void applyRefresh(@NotNull AzureRepo repo, @NotNull RepoSelection selection, @NotNull RepoHandle gateway) {
		// load clears and refills the entries, so it has to run before the loop reads them.
		repo.load(context, settings.getDialogHandler(), gateway);
		// The raw cast treats every entry as a Comment, which is the type load stores.
		for (var entry: (Collection<Comment>) (Collection) repo.getEntries().values()) {
			var branch = new GitLabItem(entry.getRef(), entry.getCommit(), this);
			// Items are keyed by commit, so a later pull request on the same commit replaces the
			// earlier one.
			repo.put(entry.getCommit(), branch);
		}
	}

	@Override
	public void handleEvent(@NotNull RepoSelection selection, @NotNull ItemSink out) {
		for (var branch: getStateMap(selection.getCommitGraph()).values()) {
			// The identity check skips items that other provider instances put into the same graph
			// state.
			if (branch instanceof GitLabItem && ((GitLabItem)branch).getProvider() == this) {
				var name = ((GitLabItem)branch).getRef();
				var commit = ((GitLabItem)branch).getCommitId();
				var link = new LinkTarget(name.getName());
				// Each item becomes a link named after its ref, pointing at its commit, with a tab
				// for the pull request root.
				out.add(link, commit, TabDescriptor.create(getPullRequestsRoot().key(), getPullRequestsRoot().url(), false), name.getName());
			}
		}
	}

	protected List createPullRequestNodes(@NotNull AzureRepo repo, @NotNull Map entries, @NotNull Set commits, @NotNull Map buckets, @NotNull Filter filter) {
		List<Object> nodes = new ArrayList<>();
		var items = new HashSet<>();

		for (var entry: (Collection<RepoEntry>) entries.values()) {
			// The items set and buckets map are shared across every addRefNode call, so nodes are
			// added into the same collections.
			addRefNode(new RefNode(entry, entry.getRef(), ReviewDefaults.SETTINGS), items, buckets, nodes);
		}
		// Mutates the caller's set: refs under "refs/pull/" are dropped from it.
		commits.removeIf((Predicate<GitRef>) title -> title.getFullName().startsWith("refs/pull/"));

		return nodes;
	}

	@Override
	public boolean isSupported(@NotNull RepositoryId repo) {
		return repo instanceof AzureTarget;
	}

	public RepoView createViewForState(@NotNull AzureRepo repo, boolean commentOpen, @Nullable Set addComment, @NotNull DisplayOptions listOptions, @NotNull ViewOptions viewOptions, @NotNull AppContext context, @NotNull DialogResultHandler handler) {
		return new AzureRepoView(repo, commentOpen, addComment, listOptions, viewOptions, context, handler);
	}

	@Override
	protected List createRequestNodes(Set nodes, @NotNull ReviewContext context) {
		// Handlers are created in the order sortRequests returns.
		List<Comment> nodes2 = sortRequests(nodes);
		List<Object> nodes3 = new ArrayList<>();
		for (var node: nodes2) {
			nodes3.add(new AzureCommentHandler(node, context));
		}
		return nodes3;
	}

	@Override
	public final boolean isReviewRef(@NotNull ReviewRef reference, @NotNull ObjectId commit) {
		AzureRepo state = (AzureRepo) findState(reference);
		// No loaded state for the reference means no pull request can match.
		if (state == null) {
			return false;
		}
		// True only when a loaded pull request has exactly this commit.
		return (RepoModel2.findRequestForCommit(commit, state) != null);
	}

	@Override
	@Nullable
	public String getEditableText(@NotNull ReviewRef reference, @NotNull CommentRef comment) {
		if (!isEnabled(reference)) {
			return null;
		}

		// Only CommentEntry values that wrap an Item3 yield text; every other case returns null.
		if (comment instanceof CommentEntry) {
			var entry = (CommentEntry)comment;
			var container = entry.getComment();
			if (!(container instanceof Item3)) {
				return null;
			}

			var target = (Item3) container;
			// Joins the repository display name with the API path two levels above the comment,
			// separated by "/".
			var parent = target.getRepositoryId().getDisplayName() + "/" + target.getApiPath().getParent().getParent().getPath();
			var url = parent;
			return url;
		}

		return null;
	}

	public boolean createComment(@NotNull ReviewRef reference, @NotNull ObjectId commit, @NotNull AzureRepo repo) {
		var comment = (Comment) RepoModel2.findRequestForCommit(commit, repo);
		// Without a pull request for the commit, no dialog opens and false is returned.
		if (comment == null) {
			return false;
		}

		var handler = settings.getDialogHandler();
		// The task factory lists the site's repository ids; the action factory builds an
		// AddCommentAction carrying the commit and the dialog's text, with null and -1 as its
		// other arguments.
		showCommentDialog(() -> CommentTask.create(
				new ArrayList(SiteIndex.getRepoIds(repo.getSiteIndex())),
				"Azure DevOps",
				context.getPreferences(),
				handler), null, comment, repo.getSource(), "Add Comment", (mk, s, lt, lc) -> new AddCommentAction(commit, null, -1, s, this, lc), handler);
		// True means the dialog was requested, not that a comment was posted.
		return true;
	}

	@Override
	@Nullable
	public ApiUrl createCommitUrl(@NotNull RepoLink repo, @NotNull ObjectId commit) {
		return createCommitLink(repo, commit);
	}

	@Override
	public String getName(@NotNull ReviewRef reference) {
		return ReviewDefaults.SETTINGS.getName();
	}

	@Override
	public boolean isAvailable(@NotNull ReviewRef reference) {
		return isEnabled(reference);
	}

	@Override
	@NotNull
	protected TaskFactory createPullRequestFactory(@NotNull TaskRequest request, @NotNull AppContext context, @NotNull SettingsStore settings) {
		return new AzureTaskFactory(request, context, settings);
	}

	@Override
	protected boolean canEdit(@NotNull Node entry) {
		// Only Item3 nodes can be edited; canReply below uses the same test.
		return entry instanceof Item3;
	}

	@Override
	protected boolean canHandle(@NotNull Commentable entry) {
		return entry instanceof Comment;
	}

	@Override
	protected boolean canReply(@NotNull Node entry) {
		return entry instanceof Item3;
	}

	@Override
	@NotNull
	protected ModelSource getCommentService() {
		return new AzureActionFactory(context, this);
	}

	@Override
	protected ChangeAction createUpdateAction(@NotNull Commentable item, @NotNull RepoSource source) {
		// The cast selects the Comment overload below, which returns null.
		return createUpdateAction((Comment) item, source);
	}

	// Azure DevOps comments offer no open action
	protected ChangeAction createUpdateAction(@NotNull Comment comment, @NotNull RepoSource source) {
		return null;
	}

	@Override
	public boolean createComment(@NotNull ReviewRef reference, @NotNull ObjectId commit, @NotNull RepoModel2 state) {
		// This override and the ones below cast the generic state to AzureRepo and delegate to the
		// typed overload; any other model type throws ClassCastException.
		return createComment(reference, commit, (AzureRepo) state);
	}

	@Override
	protected RepoModel2 createState(@NotNull SiteIndex site, @NotNull RepoSource source, @NotNull ReviewContext context, RepoModel2 current) {
		return createState(site, source, context, (AzureRepo) current);
	}

	@Override
	public RepoView createViewForState(@NotNull RepoModel2 model, boolean commentOpen, @Nullable Set addComment, @NotNull DisplayOptions listOptions, @NotNull ViewOptions viewOptions, @NotNull AppContext context, @NotNull DialogResultHandler handler) {
		return createViewForState((AzureRepo) model, commentOpen, addComment, listOptions, viewOptions, context, handler);
	}

	@Override
	protected void applyRefresh(@NotNull RepoModel2 state, @NotNull RepoSelection selection, @NotNull RepoHandle gateway) {
		applyRefresh((AzureRepo) state, selection, gateway);
	}

	@Override
	protected List createPullRequestNodes(@NotNull RepoModel2 state, @NotNull Map entries, @NotNull Set commits, @NotNull Map buckets, @NotNull Filter filter) {
		return createPullRequestNodes((AzureRepo) state, entries, commits, buckets, filter);
	}
}
