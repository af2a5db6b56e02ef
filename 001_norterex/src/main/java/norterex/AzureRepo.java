package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AzureRepo extends RepoModel2 {
	public AzureRepo(@NotNull RepoLookup site, @NotNull RepoSource source, @NotNull ReviewContext context) {
		super(site, source, context);
	}

	@Override
	protected Map groupComments(@NotNull Collection comments, Map participants, @NotNull ReviewContext context) {
		Map<ObjectId, List<CommentEntry>> map = new HashMap<>();

		for (var c: (Collection<Item3>) comments) {
			if (c instanceof ThreadRoot) {
				var name = (String)Check.notNull(participants.get(c.getAuthorId()));

				var list = map.computeIfAbsent(c.getCommit(), (q) -> new ArrayList<>());

				var item = new CommentEntry(c, name, context);
				list.add(item);
				list.sort(CommentSorter.DEFAULT);
			}
		}

		return map;
	}

	@Override
	protected CommentTree buildTree(@NotNull Collection comments, Map participants, @NotNull ReviewRef reference, @NotNull ListOptions listOptions, @NotNull ReviewContext context) {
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
			var parentNode = (CommentNode)Check.notNull(threads.get(parent));

			parentNode.addReply(childNode);
		}

		return tree;
	}
}
