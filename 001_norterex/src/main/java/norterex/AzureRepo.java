/*
 * Holds the Azure DevOps pull requests and review comments for one repository source. load walks
 * the source's remotes, maps each matching remote to an AzureTarget, fetches its active pull
 * requests and their threads through an AzureSession, and fills the inherited maps. Once all
 * remotes are done, it replaces pullRequests, commentsByCommit and commentTree. Comments on the
 * pull request as a whole are grouped per commit, while comments on file lines form a tree by
 * commit and file path, with replies nested under their parents. Both steps look up author names
 * in the participants map that addComments fills.
 */
package norterex;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

public class AzureRepo extends RepoModel2 {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.azure");

	public AzureRepo(@NotNull SiteIndex site, @NotNull RepoSource source, @NotNull ReviewContext context) {
		super(site, source, context);
		siteIndex = site;
	}

	/**
	 * Loads the active pull requests of the Azure DevOps repositories that the remotes are (of the accounts that host them),
	 * with their comment threads. A pull request fetched to its local branch can be commented.
	 */
	void load(@NotNull AppContext app, @NotNull DialogResultHandler handler, @NotNull RepoHandle repository) {
		// A LinkedHashSet keeps the fetch order and drops requests that compare equal.
		final Set requests = new LinkedHashSet();
		final List comments = new ArrayList();
		final Map participants = new HashMap();
		// When the lookup is null, no remote yields a target, so the new state is built from empty
		// collections.
		final RepoLookup lookup = AzureDevOpsProvider.findRepository(getSource(), app);
		final Set targets = new HashSet();
		entries.clear();
		for (RemoteEntry remote : (List<RemoteEntry>) getSource().getLocation().getRemotes()) {
			final ApiUrl url = remote.getUrl();
			final AzureTarget target = lookup != null && url != null && RepoLookup.matches(url, lookup.site)
					? AzureTarget.of(url, lookup.site.buildEditable() == null) : null;
			// The targets set lets two remotes with the same target fetch it only once.
			if (target == null || !targets.add(target)) {
				continue;
			}
			try {
				final AzureSession session = ((ActionSink) AzureActionBase.createAzureContext(false, app, getSource(), target, handler).first).getSession();
				for (JsonObject json : AzureSession.values(session.request("GET", "pullrequests?searchCriteria.status=active", null))) {
					final Comment request = new Comment(target, json, url);
					requests.add(request);
					entries.put(request.getCommit(), request);
					requestsByCommit.put(request.getCommit(), request);
					// A local branch named after the pull request marks it as fetched; the last
					// constructor argument is true when that branch's commit differs from the
					// request's commit.
					final ObjectId local = repository.getRefId(LocalPullRequest.getBranchName(request));
					if (local != null) {
						final LocalPullRequest info = new LocalPullRequest(request, false, !local.equals(request.getCommit()));
						localInfos.put(request, info);
					}
					for (JsonObject thread : AzureSession.values(session.request("GET", request.getThread().getKey().getPath() + "/threads", null))) {
						addComments(request, thread, comments, participants);
					}
				}
			} catch (IOException | GitException e) {
				LOG.warn("Could not load the pull requests of " + target, e);
			}
		}
		pullRequests = requests;
		commentsByCommit = groupCommentsByCommit(comments, participants, context);
		commentTree = buildReviewTree(comments, participants, getSource().getRepository(), new DisplayOptions() {
		}, context);
	}

	/** The comments of the thread that are not deleted: on a line of a file, or on the pull request. */
	private static void addComments(@NotNull Comment request, @NotNull JsonObject thread, @NotNull List comments, @NotNull Map participants) {
		final JsonElement context = thread.get("threadContext");
		// A thread without an object-valued threadContext is a pull-request comment (ThreadRoot);
		// otherwise it is a file comment (ThreadReply).
		final JsonObject file = context != null && context.isJsonObject() ? context.getAsJsonObject() : null;
		final Map<Long, Item3> byId = new HashMap<>();
		// wrap places the comments array under "value" so it can pass through the same
		// AzureSession.values used on API responses.
		for (JsonObject json : AzureSession.values(wrap(thread.get("comments")))) {
			// Deleted comments and comments of type "system" are skipped; && binds tighter than
			// ||, so either condition skips the comment.
			if (json.has("isDeleted") && json.get("isDeleted").getAsBoolean() || "system".equals(AzureSession.string(json, "commentType"))) {
				continue;
			}
			final JsonObject author = json.getAsJsonObject("author");
			final String authorId = author.get("id").getAsString();
			participants.put(authorId, author.get("displayName").getAsString());
			final AuthorInfo info = new AuthorInfo(author.get("displayName").getAsString(), LineSplitter.nullToEmpty(AzureSession.string(author, "uniqueName")),
													Date.from(Instant.parse(json.get("publishedDate").getAsString())));
			final long threadId = thread.get("id").getAsLong();
			final long id = json.get("id").getAsLong();
			// Parents are found only among earlier, non-skipped comments of the same thread; a
			// missing parentCommentId looks up key 0, and an unfound parent gives null.
			final Item3 parent = byId.get(json.has("parentCommentId") ? json.get("parentCommentId").getAsLong() : 0L);
			final String text = json.get("content").getAsString();
			final Item3 comment = file == null ? new ThreadRoot(request, threadId, id, text, info, authorId, parent)
					: new ThreadReply(request, threadId, id, text, info, authorId, parent, new ThreadReply.Location(
							UrlBuilder.parse(file.get("filePath").getAsString()),
							file.getAsJsonObject(file.has("rightFileStart") && file.get("rightFileStart").isJsonObject() ? "rightFileStart" : "leftFileStart").get("line").getAsInt()));
			byId.put(id, comment);
			comments.add(comment);
		}
	}

	@NotNull
	private static JsonObject wrap(@NotNull JsonElement values) {
		final JsonObject result = new JsonObject();
		result.add("value", values);
		return result;
	}

	@Override
	protected Map groupCommentsByCommit(@NotNull Collection comments, Map participants, @NotNull ReviewContext context) {
		Map<ObjectId, List<CommentEntry>> map = new HashMap<>();

		for (var c: (Collection<Item3>) comments) {
			if (c instanceof ThreadRoot) {
				// Check.notNull relies on addComments having recorded every author id.
				var name = (String)Check.notNull(participants.get(c.getAuthorId()));

				var list = map.computeIfAbsent(c.getCommit(), (q) -> new ArrayList<>());

				var item = new CommentEntry(c, name, context);
				list.add(item);
				// The list is re-sorted after each addition, so it is always in CommentSorter
				// order.
				list.sort(CommentSorter.INSTANCE);
			}
		}

		return map;
	}

	@Override
	protected CommentTree buildReviewTree(@NotNull Collection comments, Map participants, @NotNull ReviewRef reference, @NotNull DisplayOptions listOptions, @NotNull ReviewContext context) {
		var tree = new CommentTree();

		// Create a node per comment; top-level comments go into the tree, replies are collected
		var threads = new HashMap<Item3, CommentNode>();
		var replies = new ArrayList<ThreadReply>();
		for (var c: (Collection<Item3>) comments) {
			if (c instanceof ThreadReply) {
				var branch = ((ThreadReply)c).getCommit();

				var participant = (String)participants.get(c.getAuthorId());
				participant = (String)Check.notNull(participant);
				var node = new CommentNode((ThreadReply)c, participant, context);
				threads.put(c, node);

				// Comments without a parent become tree roots under their commit and file path;
				// all others wait to be attached.
				if (c.getParent() == null) {
					var path = ((ThreadReply)c).getLocation().getFilePath();
					tree.add(branch, path, node);
				} else {
					replies.add((ThreadReply)c);
				}
			}
		}

		// Attach the sorted replies to their parent nodes
		var sorted = (List<ThreadReply>) Sorting.sorted((Collection) replies, (Comparator<ThreadReply>) (q, r) -> Comparison.compare(q.getCreatedAt(), r.getCreatedAt()));
		for (var c: sorted) {
			var parent = (Item3)Check.notNull(c.getParent());

			var childNode = (CommentNode)Check.notNull(threads.get(c));
			// A reply's parent comes from the same thread, so it is also a ThreadReply and has a
			// node in the map.
			var parentNode = (CommentNode)Check.notNull(threads.get(parent));

			parentNode.addChild(childNode);
		}

		return tree;
	}
}
