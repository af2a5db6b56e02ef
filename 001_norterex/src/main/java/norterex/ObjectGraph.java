package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commits of a repository's object store, loaded with their ancestors. */
final class ObjectGraph implements CommitGraph {

  private final @NotNull ReviewRef reviewRef;
  private final Map<ObjectId, Commit> commits = new HashMap<>();
  private final Map<ProviderRoot, FocusFilter> filters = new HashMap<>();

  ObjectGraph(@NotNull ReviewRef reviewRef) {
    this.reviewRef = reviewRef;
  }

  @NotNull
  @Override
  public ReviewRef getReviewRef() {
    return reviewRef;
  }

  @Nullable
  @Override
  public SelectedRef.RefNode getHeadNode() {
    // Only repositories that are CommentCharProvider give a head. For any other repository there
    // is no head node.
    final ObjectId head = reviewRef instanceof CommentCharProvider repo ? repo.getHead() : null;
    // A head that is not loaded into this graph gives no node either.
    return head != null && commits.containsKey(head) ? new SelectedRef.RefNode(head) : null;
  }

  @Override
  public void load(@NotNull Set<ObjectId> commitIds, @NotNull ConfigReaderProvider provider, @NotNull LoadMode mode) throws GitException {
    final ConfigReader reader = provider.get();
    final Set<ObjectId> shallow = reader.getShallowCommits();
    // pop() takes from the front and addAll() appends, so commits load breadth-first from the
    // given ids.
    final Deque<ObjectId> pending = new ArrayDeque<>(commitIds);
    while (!pending.isEmpty()) {
      final ObjectId id = pending.pop();
      // Ids already loaded are skipped, so shared ancestors are read once and the loop ends.
      if (commits.containsKey(id)) {
        continue;
      }
      final CommitInfo info = reader.findCommit(id);
      if (info == null) {
        // One missing commit aborts the whole load. Commits found before it stay in the map.
        throw new GitException("Commit '" + id + "' not found in repository.");
      }
      // the parents of a shallow clone's boundary commits are not there
      final List<ObjectId> parents = shallow.contains(info.getId()) ? List.of() : info.getParents();
      // Keyed by the commit's own id and also by the id asked for, in case they differ. A lookup
      // by either id then finds the same Commit.
      final Commit commit = commits.computeIfAbsent(info.getId(), key -> new Commit(key, parents));
      commits.put(id, commit);
      pending.addAll(parents);
    }
  }

  @Override
  public void walk(@NotNull Set<ObjectId> starts, @NotNull NodeProcessor processor) throws GitException {
    final List<Commit> startCommits = new ArrayList<>();
    for (ObjectId id : starts) {
      startCommits.add(require(id));
    }
    // how many children each commit below the starts has there, to take it only after all of them
    final Map<Commit, Integer> children = new HashMap<>();
    // First pass counts, for each commit reachable from the starts, how many of its reached
    // children name it as a parent.
    final Deque<Commit> pending = new ArrayDeque<>(startCommits);
    final Set<Commit> seen = new LinkedHashSet<>(startCommits);
    while (!pending.isEmpty()) {
      for (Commit parent : parentsOf(pending.pop())) {
        children.merge(parent, 1, Integer::sum);
        if (seen.add(parent)) {
          pending.add(parent);
        }
      }
    }
    // Commits that no reached commit names as a parent go first: the starts, except any start that
    // is an ancestor of another.
    final Deque<Commit> ready = new ArrayDeque<>();
    for (Commit commit : seen) {
      if (!children.containsKey(commit)) {
        ready.add(commit);
      }
    }
    // Each parent becomes ready only when its count drops to 0. So a commit always comes after all
    // its reached children, and ready commits keep FIFO order.
    while (!ready.isEmpty()) {
      final Commit commit = ready.poll();
      // A processor answering false stops the whole walk.
      if (!processor.process(commit, this)) {
        return;
      }
      for (Commit parent : parentsOf(commit)) {
        if (children.merge(parent, -1, Integer::sum) == 0) {
          ready.add(parent);
        }
      }
    }
  }

  @Override
  public void visitParents(@NotNull Commit commit, @NotNull ParentVisitor visitor) {
    int count = 0;
    for (Commit parent : parentsOf(commit)) {
      // count is the parent's position among the loaded, distinct parents, not among all parent
      // ids.
      if (!visitor.visit(parent, commit.getId(), count++)) {
        return;
      }
    }
  }

  @Nullable
  @Override
  public ProviderNode findNode(@NotNull ObjectId id) {
    return commits.get(id);
  }

  @NotNull
  @Override
  public Set<ObjectId> getCommitIds() {
    // A copy, so callers cannot change the map. Its order is the HashMap's, not the load order.
    return new LinkedHashSet<>(commits.keySet());
  }

  @Nullable
  @Override
  public Commit getNode(@NotNull ObjectId id) {
    return commits.get(id);
  }

  @Override
  public int nodeCount() {
    // Counts keys: a commit stored under two ids counts twice.
    return commits.size();
  }

  /** Adds the commit as loaded, without its ancestors. */
  void add(@NotNull Commit commit) {
    commits.put(commit.getId(), commit);
  }

  @Override
  public void applyFilter(@NotNull ProviderRoot root, @NotNull FocusFilter filter, boolean forceReload, @NotNull FilterMode mode) {
    // Replaces any filter stored earlier for the same root.
    filters.put(root, filter);
  }

  /** Visits the commit and its ancestors not marked yet, marking each after the visitor saw it. */
  public void visit(@NotNull Commit commit, @NotNull ParentVisitor visitor) {
    // The two stacks stay in step. from holds the id of the child each pending commit was reached
    // from; the first commit is paired with its own id.
    final Deque<Commit> pending = new ArrayDeque<>();
    final Deque<ObjectId> from = new ArrayDeque<>();
    pending.push(commit);
    from.push(commit.getId());
    int count = 0;
    while (!pending.isEmpty()) {
      final Commit next = pending.pop();
      final ObjectId childId = from.pop();
      // Checked on pop, because a commit can be pushed again before its first visit marks it.
      if (next.isMarked()) {
        continue;
      }
      // A refusing visitor stops the visit before this commit is marked. Marks set here are not
      // cleared by this class.
      if (!visitor.visit(next, childId, count++)) {
        return;
      }
      next.setMarked(true);
      for (Commit parent : parentsOf(next)) {
        pending.push(parent);
        from.push(next.getId());
      }
    }
  }

  @NotNull
  private Commit require(@NotNull ObjectId id) throws GitException {
    final Commit commit = commits.get(id);
    if (commit == null) {
      throw new GitException("Commit '" + id + "' has not been loaded.");
    }
    return commit;
  }

  /** The parents that are loaded, each once. */
  @NotNull
  private List<Commit> parentsOf(@NotNull Commit commit) {
    final List<Commit> parents = new ArrayList<>();
    for (ObjectId id : commit.getParents()) {
      final @Nullable Commit parent = commits.get(id);
      // Parents that are not loaded, e.g. beyond a shallow boundary, are left out. A parent id
      // listed twice is kept once.
      if (parent != null && !parents.contains(parent)) {
        parents.add(parent);
      }
    }
    return parents;
  }
}
