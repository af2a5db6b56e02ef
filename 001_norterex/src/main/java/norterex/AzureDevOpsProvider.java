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
		return AzureActionBase.findRepo(source, context);
	}

	@NotNull
	public static ApiUrl createCommitLink(@NotNull RepoLink repo, @NotNull ObjectId commit) {
		var azureIdentity = (AzureIdentity)repo.getIdentity();
		var url = AzureIdentity.getRootUrlOrDefault(azureIdentity);

		var target = (AzureTarget)repo.getTarget();
		var lookup = RepoLookup.webUrlOf(target);
		url = ApiUrl.join(url, lookup.resolve(target.getProjectPath() + "/commit/" + commit.getName()));

		return url;
	}

	public AzureDevOpsProvider(@NotNull AppContext context, @NotNull TaskRunner runner, @NotNull SettingsStore settings, CacheStore cacheStore) {
		super(ServiceType.azure, "Azure DevOps", ReviewContext.DEFAULT, ReviewDefaults.SETTINGS, runner, context, settings, cacheStore, true, "azure.com");

		this.context = context;
		this.settings = settings;
	}

	protected AzureRepo createState(@NotNull RepoLookup lookup, @NotNull RepoSource source, @NotNull ReviewContext context, AzureRepo current) {
		return new AzureRepo(lookup, source, context);
	}

	@Override
	public ReviewSettings getDefaults() {
		return ReviewDefaults.SETTINGS;
	}

	@Override
	public ProviderInfo getDescriptor() {
		return DESCRIPTOR;
	}

	protected void applyRefresh(@NotNull AzureRepo repo, @NotNull RepoSelection selection, @NotNull RepoHandle gateway) {
		for (var entry: (Collection<RepoEntry>) repo.getEntries().values()) {
			var branch = new GitLabItem(entry.getRef(), entry.getCommit(), this);
			repo.putItem(entry.getCommit(), branch);
		}
	}

	@Override
	public void handleEvent(@NotNull RepoSelection selection, @NotNull ItemSink out) {
		out.beginGroup(getDisplayName());
		for (var branch: getItemsFor(selection.getRoot()).values()) {
			if (branch instanceof GitLabItem && ((GitLabItem)branch).getProvider() == this) {
				var name = ((GitLabItem)branch).getRef();
				var commit = ((GitLabItem)branch).getCommit();
				var link = ItemFactory.createLink(name);
				out.addLink(link, commit, getDisplayName(), name);
			}
		}
	}

	protected List createPullRequestNodes(@NotNull AzureRepo repo, @NotNull Map entries, @NotNull Set commits, @NotNull Map buckets, @NotNull Filter filter) {
		List<Object> nodes = new ArrayList<>();
		var items = new HashSet<>();

		for (var entry: (Collection<RepoEntry>) entries.values()) {
			addRefNode(new RefNode(entry, entry.getTitle(), ReviewDefaults.SETTINGS), items, buckets, nodes);
		}
		commits.removeIf((Predicate<GitRef>) title -> title.getFullName().startsWith("refs/pulls/"));

		return nodes;
	}

	@Override
	public boolean isSupported(@NotNull RepositoryId repo) {
		return repo instanceof AzureTarget;
	}

	public RepoView createViewForState(@NotNull AzureRepo repo, boolean commentOpen, @Nullable Set addComment, @NotNull ListOptions listOptions, @NotNull ViewOptions viewOptions, @NotNull AppContext context, @NotNull DialogResultHandler handler) {
		return new AzureRepoView(repo, commentOpen, addComment, listOptions, viewOptions, context, handler);
	}

	@Override
	protected List createRequestNodes(Set nodes, @NotNull ReviewContext context) {
		List<Comment> nodes2 = collectComments(nodes);
		List<Object> nodes3 = new ArrayList<>();
		for (var node: nodes2) {
			nodes3.add(new CommentHandler2(node, context));
		}
		return nodes3;
	}

	@Override
	public final boolean isReviewRef(@NotNull ReviewRef reference, @NotNull ObjectId commit) {
		AzureRepo state = (AzureRepo) findState(reference);
		if (state == null) {
			return false;
		}
		return (RepoModel2.findRequestForCommit(commit, state) != null);
	}

	@Override
	@Nullable
	public String getEditableText(@NotNull ReviewRef reference, @NotNull CommentRef comment) {
		if (!isApplicable(reference)) {
			return null;
		}

		if (comment instanceof CommentEntry) {
			var entry = (CommentEntry)comment;
			var container = entry.getRepository();
			if (!(container instanceof AzureTarget)) {
				return null;
			}

			var target = entry.getItem().getAnchor();
			var parent = container.getWebUrl().resolve(target.getScope().getPath() + "/" + target.getId());
			var url = parent.toUrlString();
			return url;
		}

		return null;
	}

	public boolean createComment(@NotNull ReviewRef reference, @NotNull ObjectId commit, @NotNull AzureRepo repo) {
		var comment = (Comment) RepoModel2.findRequestForCommit(commit, repo);
		if (comment == null) {
			return false;
		}

		var handler = settings.getDialogHandler();
		showCommentDialog(() -> CommentTask.create(
				new ArrayList(RepoLookup.getAccounts(repo.getSite())),
				"Azure DevOps",
				context.getEnvironment().getPreferences().getCurrent(),
				handler), null, comment, repo.getSource(), "Add Comment", (mk, s, lt, lc) -> new AddCommentAction(commit, null, -1, s, this, lc), handler);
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
		return isApplicable(reference);
	}

	@Override
	@NotNull
	protected TaskFactory createPullRequestFactory(@NotNull TaskRequest request, @NotNull AppContext context, @NotNull SettingsStore settings) {
		return new AzureTaskFactory(request, context, settings);
	}

	@Override
	protected boolean canEdit(@NotNull Node entry) {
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
		return createUpdateAction((Comment) item, source);
	}

	// Azure DevOps comments offer no open action
	protected ChangeAction createUpdateAction(@NotNull Comment comment, @NotNull RepoSource source) {
		return null;
	}

	@Override
	public boolean createComment(@NotNull ReviewRef reference, @NotNull ObjectId commit, @NotNull RepoModel2 state) {
		return createComment(reference, commit, (AzureRepo) state);
	}

	@Override
	protected RepoModel2 createState(@NotNull SiteIndex site, @NotNull RepoSource source, @NotNull ReviewContext context, RepoModel2 current) {
		return createState((RepoLookup) site, source, context, (AzureRepo) current);
	}

	@Override
	public RepoView createViewForState(@NotNull RepoModel2 model, boolean commentOpen, @Nullable Set addComment, @NotNull ListOptions listOptions, @NotNull ViewOptions viewOptions, @NotNull AppContext context, @NotNull DialogResultHandler handler) {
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
