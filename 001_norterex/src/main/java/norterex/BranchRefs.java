/*
 * Lists a repository's refs grouped as tags, local branches and remote branches, and also lists
 * stash entries and refs under extra configured prefixes. Each static list method passes fresh
 * lists for the groups it wants and null for the rest. collectRefs builds a CommitPool from the
 * config reader, and addRefs walks that pool's refs and puts each one into a matching list. The
 * extra prefixes come from the branch.otherRefs option.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BranchRefs extends RefreshThrottle {

	/**
	 * Parsed once when the class loads, so later changes to the option are not seen here; the
	 * default "notes" gives [notes].
	 */
	private static final List otherRefPrefixes = splitRefNames(new OtherRefsOption().getValue());

	public static List localBranches(CommitMessageEditor handle) {
		ArrayList list = new ArrayList();
		collectRefs(null, list, null, handle.getConfigReader());
		return BranchRef.copyOf(list);
	}

	public static List remoteBranches(CommitMessageEditor handle) {
		ArrayList list = new ArrayList();
		collectRefs(null, null, list, handle.getConfigReader());
		return BranchRef.copyOf(list);
	}

	public static List<BranchRef> branches(CommitMessageEditor handle) {
		ArrayList list = new ArrayList();
		// The same list receives both locals and remotes, so the result mixes them in pool
		// iteration order.
		collectRefs(null, list, list, handle.getConfigReader());
		return BranchRef.copyOf(list);
	}

	public static List<BranchRef> remoteBranchesOf(CommitPool pool) {
		ArrayList list = new ArrayList();
		addRefs(pool, null, null, list, null);
		return BranchRef.copyOf(list);
	}

	public static List tags(CommitMessageEditor handle) {
		ArrayList list = new ArrayList();
		collectRefs(list, null, null, handle.getConfigReader());
		return BranchRef.copyOf(list);
	}

	public static void collectRefs(@Nullable List tags, @Nullable List locals, @Nullable List remotes, @NotNull ConfigReader model) {
		if (model == null) {
			throwNullArgument(0);
		}
		addRefs(CommitPool.create(model, true), tags, locals, remotes, null);
	}

	/**
	 * Refs rejected by the filter and HEAD are skipped. When tags is non-null, a tag goes only
	 * there and skips the branch checks. The map is local to this call and keeps any ref from
	 * being added to both locals and remotes.
	 */
	public static void addRefs(@NotNull CommitPool pool, @Nullable List tags, @Nullable List locals, @Nullable List remotes, @Nullable Predicate filter) {
		if (pool == null) {
			throwNullArgument(1);
		}
		Map map = new HashMap();
		for (RefName ref : (Set<RefName>) pool.getRefs()) {
			LOG.debug("Processing " + ref);
			if (filter != null && !filter.test(ref)) {
				continue;
			}
			ObjectId commitId = pool.idOf(ref);
			if (ref.isHead()) {
				LOG.debug(" ... is HEAD, ignored.");
				continue;
			}
			if (tags != null && ref.isTag()) {
				LOG.debug(" ... added as tag.");
				tags.add(new BranchRef(commitId, ref));
				continue;
			}
			if (locals != null && ref.isLocal() && map.get(ref) == null) {
				BranchRef branch = new BranchRef(commitId, ref);
				LOG.debug(" ... added as local branch.");
				locals.add(branch);
				map.put(ref, branch);
			}
			if (remotes != null && ref.isRemote() && map.get(ref) == null) {
				BranchRef branch = new BranchRef(commitId, ref);
				LOG.debug(" ... added as remote branch.");
				remotes.add(branch);
				map.put(ref, branch);
			}
		}
	}

	@NotNull
	public static List stashes(@NotNull ConfigReader model) {
		if (model == null) {
			throwNullArgument(2);
		}
		List list = new ArrayList();
		int index = -1;
		for (StashRecord record : (List<StashRecord>) model.listRefs("refs/stash", false)) {
			ObjectId commitId = record.getCommitId();
			if (commitId == null) {
				break;
			}
			index++;
			if (model.findCommit(commitId) == null) {
				LOG.warn("Stash commit '" + commitId + "' not present in repo.");
				continue;
			}
			BlameLine message = model.readCommit(commitId);
			list.add(new StashEntry2("stash@{" + index + "}", record.getRef(), message));
		}
		if (list == null) {
			throwNullArgument(3);
		}
		return list;
	}

	/**
	 * Splits on ";" and drops blank parts, so "notes;;archive" gives [notes, archive].
	 */
	public static List splitRefNames(String value) {
		List list = new ArrayList();
		for (String part : (List<String>) LineSplitter.split(value, ";", false)) {
			if (LineSplitter.isBlank(part)) {
				continue;
			}
			list.add(part);
		}
		return list;
	}

	public static List listOtherRefs(CommitPool pool) {
		// Refs under "meta" come first, then those of each configured prefix in order; duplicates
		// are not removed.
		ArrayList list = new ArrayList(refsWithPrefix("meta", pool));
		for (String prefix : (List<String>) otherRefPrefixes) {
			list.addAll(refsWithPrefix(prefix, pool));
		}
		return list;
	}

	public static List refsWithPrefix(String prefix, CommitPool pool) {
		// Appends a slash only when missing, so "notes" and "notes/" both become "refs/notes/",
		// which does not match "refs/notesx/...".
		prefix = "refs/" + prefix + (prefix.endsWith("/") ? "" : "/");
		ArrayList list = new ArrayList();
		for (RefName ref : (Set<RefName>) pool.getRefs()) {
			if (ref.getName().startsWith(prefix)) {
				list.add(ref);
			}
		}
		return list;
	}

	public BranchRefs(@NotNull CommitMessageEditor handle) {
		super(nonNull(handle, 4));
	}

	/**
	 * Refreshes the handle, then returns locals, tags and remotes in that order, each group in
	 * pool iteration order.
	 */
	public List listAll() {
		ArrayList tags = new ArrayList();
		ArrayList locals = new ArrayList();
		ArrayList remotes = new ArrayList();
		collectRefs(tags, locals, remotes, this.getRefreshedHandle().getConfigReader());
		ArrayList all = new ArrayList();
		all.addAll(locals);
		all.addAll(tags);
		all.addAll(remotes);
		return all;
	}

	private static <T> T nonNull(T value, int argIndex) {
		if (value == null) {
			throwNullArgument(argIndex);
		}
		return value;
	}

	/**
	 * Index 3 reports a null return as IllegalStateException with no format argument. Every other
	 * index reports a null parameter as IllegalArgumentException, naming "0" for indexes 1, 2 and
	 * 4 and "3" for the rest.
	 */
	private static void throwNullArgument(int argIndex) {
		String msg;
		switch (argIndex) {
			case 3:
				msg = "@NotNull method must not return null";
				break;
			default:
				msg = "Argument %s for @NotNull parameter must not be null";
				break;
		}

		Object[] args;
		switch (argIndex) {
			case 3:
				args = new Object[0];
				break;
			default:
				args = new Object[1];
				break;
		}

		switch (argIndex) {
			case 1, 2, 4:
				args[0] = "0";
				break;
			case 3:
				break;
			default:
				args[0] = "3";
				break;
		}

		String formatted = String.format(msg, args);
		RuntimeException ex;
		switch (argIndex) {
			case 3:
				ex = new IllegalStateException(formatted);
				break;
			default:
				ex = new IllegalArgumentException(formatted);
				break;
		}

		throw ex;
	}
}
