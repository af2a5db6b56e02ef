package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility to query reachability based on references. The set of references can be objects or refs.
 * A target object is reachable if there is a set of references from which a path leads though commits to the target.
 *
 * This class uses the selected repository once, so if the underlying repository changes later, a new ObjectWalker needs to be created.
 */
public class ObjectWalker {
  /**
   * Start ids from addStart. walk only reads this set and grows a local copy.
   */
  private final Set reached;
  private final Set targets;
  private final Set excluded;
  private final CommitGraph repository;
  private final ConfigReaderProvider reader;

  /**
   * Every ref listed by BranchRefs becomes a start.
   */
  public static void markTree(ObjectWalker walker, CommitMessageEditor repository) {
    for (BranchRef ref : (List<BranchRef>) new BranchRefs(repository).listAll()) {
      walker.addStart(ref.getObjectId());
    }
  }

  public static void markIds(ObjectWalker walker, ConfigReader config) {
    List refs = new ArrayList();
    // The same list is passed for all three outputs, so anything collectRefs adds to any of them
    // becomes a start.
    BranchRefs.collectRefs(refs, refs, refs, config);
    for (BranchRef ref : (List<BranchRef>) refs) {
      walker.addStart(ref.getObjectId());
    }
  }

  public static boolean isReachable(@NotNull MergeSource start, @NotNull MergeSource target, @NotNull CommitMessageEditor repository, @NotNull CancelToken cancel) {
    ObjectWalker walker = forTree(repository);
    walker.addStart(repository.resolve(start));
    walker.addTarget(repository.resolve(target));
    return walker.walk(cancel);
  }

  public static boolean isReachable(@NotNull MergeSource start, @NotNull MergeSource target, @NotNull ConfigReader config, @NotNull CancelToken cancel) {
    ObjectWalker walker = forIds(config);
    walker.addStart(config.resolve(start));
    walker.addTarget(config.resolve(target));
    return walker.walk(cancel);
  }

  public static boolean isReachable(@NotNull ObjectId start, @NotNull ObjectId target, @NotNull CommitMessageEditor repository, @NotNull CancelToken cancel) {
    return isReachable(new ObjectIdSource(start), new ObjectIdSource(target), repository, cancel);
  }

  /**
   * Same as isReachable, but the walk is shallow: the parent visitor returns false.
   */
  public static boolean isReachableStrict(@NotNull MergeSource start, @NotNull MergeSource target, @NotNull CommitMessageEditor repository, @NotNull CancelToken cancel) {
    ObjectWalker walker = forTree(repository);
    walker.addStart(repository.resolve(start));
    walker.addTarget(repository.resolve(target));
    return walker.walk(true, cancel);
  }

  @Nullable
  public static ObjectId findMergeBase(@NotNull ObjectId a, @NotNull ObjectId b, @NotNull ConfigReader config, @NotNull CancelToken cancel) {
    ObjectWalker walker = forIds(config);
    ObjectId firstResult;
    walker.addStart(a);
    walker.addTarget(b);
    List result = new ArrayList();
    // The merge bases arrive in the meetingPoint list, and stopAtFirst is set. Returns the first
    // one in walk order, or null when a and b share no ancestor.
    walker.collect(null, null, null, result, true, cancel);
    firstResult = result.size() < 1 ? null : (ObjectId)result.getFirst();
    return firstResult;
  }

  @NotNull
  public static List<ObjectId> findAllMergeBases(@NotNull ObjectId a, @NotNull ObjectId b, @NotNull ConfigReader config, @NotNull CancelToken cancel) {
    ObjectWalker walker = forIds(config);
    ArrayList mergeBases;
    walker.addStart(a);
    walker.addTarget(b);
    mergeBases = new ArrayList<ObjectId>();
    // With stopAtFirst false, every meeting point is collected, not only the first.
    walker.collect(null, null, null, mergeBases, false, cancel);
    return mergeBases;
  }

  public static ObjectWalker forTree(@NotNull CommitMessageEditor repository) {
    // The provider fetches the config reader on each use, not at creation.
    return new ObjectWalker(ConfigReader.createGraph(repository.getConfigReader()), () -> repository.getConfigReader());
  }

  public static ObjectWalker forIds(@NotNull ConfigReader config) {
    return new ObjectWalker(ConfigReader.createGraph(config), () -> config);
  }

  public static ObjectWalker create(@NotNull CommitGraph store, @NotNull ConfigReaderProvider reader) {
    return new ObjectWalker(store, reader);
  }

  private ObjectWalker(@NotNull CommitGraph repository, @NotNull ConfigReaderProvider reader) {
    this.reached = new HashSet();
    this.targets = new HashSet();
    this.excluded = new HashSet();
    this.repository = repository;
    this.reader = reader;
  }

  /**
   * Mark commit as base for reachability. This method can be called multiple times.
   *
   * @param object base commit
   */
  public void addStart(@NotNull ObjectId object) {
    if (this.reached.contains(object)) return;
    this.reached.add(object);
  }

  /**
   * Mark commit as target for reachability. This method can be called multiple times.
   *
   * @param object target commit
   */
  public void addTarget(@NotNull ObjectId object) {
    if (this.targets.contains(object)) return;
    this.targets.add(object);
  }

  /**
   * Mark commit as excluded from reachability. This method can be called multiple times.
   *
   * @param object excluded commit
   */
  public void addExcluded(@NotNull ObjectId object) {
    if (this.excluded.contains(object)) return;
    this.excluded.add(object);
  }

  /**
   * Determines whether one of the targets is reachable from one of the starts.
   *
   * @param cancel used to cancel query
   * @return whether one of the targets is reachable
   */
  public boolean walk(@NotNull CancelToken cancel) {
    return this.walk(false, cancel);
  }

  /**
   * Determines whether one of the targets is reachable from one of the starts.
   *
   * @param shallow do not determine reachability for indirect targets (allow early return, if at least one was reached)
   * @param cancel  used to cancel query
   * @return whether one of the targets is reachable
   */
  public boolean walk(boolean shallow, @NotNull CancelToken cancel) {
    // Targets and excluded ids still to be met. The walk ends once this set is empty or a hit is
    // found.
    Set remaining = Sorting.union(new Collection[]{this.targets, this.excluded});
    final boolean[] result = {false};
    // This local copy grows as parents are visited, so this.reached stays unchanged and walk can
    // be called again.
    final HashSet reached = new HashSet(this.reached);
    this.walkSet(this.reached, (item, walker) -> {
      ObjectId obj = item.getId();
      if (reached.contains(obj)) {
        walker.visitParents(item, (next, commitId, depth) -> {
          reached.add(next.getId());
          return !shallow;
        });
      }
      // A hit is a commit that is reachable from a start and still in remaining.
      result[0] = reached.contains(obj) && remaining.contains(obj);
      remaining.remove(obj);
      // Returning false stops the walk.
      return !result[0] && remaining.size() > 0;
    }, cancel);
    return result[0];
  }

  public int collect(@Nullable List<ObjectId> bases, @Nullable List<ObjectId> overbased, @Nullable List<ObjectId> reached, @NotNull CancelToken cancel) {
    return this.collect(bases, overbased, reached, false, cancel);
  }

  public int collect(@Nullable List<ObjectId> bases, @Nullable List<ObjectId> overbased, @Nullable List<ObjectId> reached, boolean stopAtFirst, @NotNull CancelToken cancel) {
    return this.collect(bases, overbased, reached, null, stopAtFirst, cancel);
  }

  public int collect(@Nullable List<ObjectId> starts, @Nullable List<ObjectId> targets, @Nullable List<ObjectId> reachable, @Nullable List<ObjectId> meetingPoint, boolean isOtherwiseUnderflow, @NotNull CancelToken cancel) {
    // Pending ids. The walk keeps going while a visited commit has parents not yet known from both
    // sides.
    HashSet targetWithoutOrigin = new HashSet(Sorting.union(new Collection[]{this.targets, this.reached}));
    List reachableCommits = new ArrayList();
    HashMap flags = new HashMap();
    this.walkSet(Sorting.union(new Collection[]{this.targets, this.excluded, this.reached}), (item, walker) -> {
      ObjectId obj = item.getId();
      ObjectFlags bOption = ObjectWalker.flagsFor(obj, flags);
      targetWithoutOrigin.remove(obj);
      bOption.inStart |= this.reached.contains(obj);
      bOption.inTarget |= this.targets.contains(obj);
      bOption.inExcluded |= this.excluded.contains(obj);
      reachableCommits.add(obj);
      walker.visitParents(item, (next, parent, depth) -> {
        ObjectId nextObject = next.getId();
        ObjectFlags nextBOption = ObjectWalker.flagsFor(nextObject, flags);
        nextBOption.inStart |= bOption.inStart;
        nextBOption.inTarget |= bOption.inTarget;
        nextBOption.inExcluded |= bOption.inExcluded;
        // Parents of a commit reachable from both sides get inResult. Only the topmost common
        // commits therefore become meeting points. Example: in a chain c2 -> c1, if both are
        // common, only c2 is reported.
        nextBOption.inResult |= bOption.inResult || bOption.inStart && bOption.inTarget;
        if (!nextBOption.inTarget || !nextBOption.inStart) {
          targetWithoutOrigin.add(nextObject);
        }
        // The parent visitor returns the negation of isOtherwiseUnderflow, which callers pass as
        // stopAtFirst.
        return !isOtherwiseUnderflow;
      });
      return targetWithoutOrigin.size() > 0 && !cancel.isCancelled();
    }, cancel);
    // Commits are classified in visit order. Common commits go to meetingPoint unless they lie
    // below another common commit. Start-only commits go to starts when not excluded, and always
    // go to reachable. Target-only commits go to targets.
    for (ObjectId object : (List<ObjectId>) reachableCommits) {
      ObjectFlags flag = ObjectWalker.flagsFor(object, flags);
      if (flag.inTarget && flag.inStart) {
        if (meetingPoint != null && !flag.inResult) {
          meetingPoint.add(object);
        }
        continue;
      }
      if (flag.inStart) {
        if (!flag.inExcluded && starts != null) {
          starts.add(object);
        }
        if (reachable == null) continue;
        reachable.add(object);
        continue;
      }
      if (!flag.inTarget || targets == null) continue;
      targets.add(object);
    }
    // The number of commits the walk visited.
    return reachableCommits.size();
  }

  @SneakyThrows
  private void walkSet(Set<ObjectId> connectLoaded, NodeProcessor query, CancelToken cancel) {
    // Every id in any set is loaded before the walk, so the graph can resolve them all.
    Set all = Sorting.union(new Collection[]{this.targets, this.excluded, this.reached, connectLoaded});
    this.repository.load(all, this.reader, LoadMode.DEFAULT);
    this.repository.walk(connectLoaded, (item, nodeWalker) -> query.process(item, nodeWalker) && !cancel.isCancelled());
    // Cancellation is reported by throwing GitProcessException rather than by returning a partial
    // result.
    if (cancel.isCancelled()) {
      throw new GitProcessException();
    }
  }

  @NotNull
  private static ObjectFlags flagsFor(ObjectId element, Map<ObjectId, ObjectFlags> elements) {
    ObjectFlags result = elements.get(element);
    if (result == null) {
      result = new ObjectFlags();
      elements.put(element, result);
    }
    ObjectFlags objectFlags = result;
    return objectFlags;
  }
}
