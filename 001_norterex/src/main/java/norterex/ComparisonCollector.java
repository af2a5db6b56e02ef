/*
 * Turns selected refs into comparison actions. Each comparison spec with the LIST flag is matched
 * against the selection: one group yields list comparisons for specs without PAIR, and two groups
 * yield pair comparisons for specs with PAIR. A single match becomes a ComparisonTask, while
 * several candidates become tasks that open a selection dialog. Every action is named, activated,
 * tracked for cancelAll and passed to the caller's consumer. The tasks read commitSource and
 * diffContext back from this collector.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ComparisonCollector {
    /**
     * Grows with each startTask and is emptied only by cancelAll.
     */
    private final List<CommandAwareAction> tasks = new ArrayList<>();
    private final RepositoryHolder repositoryHolder;
    private final BranchSource branchSource;
    /**
     * Package-private so the tasks and dialog steps can supply these services when they configure
     * a comparison.
     */
    final SettingsStore diffContext;
    final CommitSource commitSource;

    public ComparisonCollector(RepositoryHolder repositoryHolder, BranchSource branchSource, SettingsStore diffContext, CommitSource commitSource) {
        this.repositoryHolder = repositoryHolder;
        this.branchSource = branchSource;
        this.diffContext = diffContext;
        this.commitSource = commitSource;
    }

    public void collect(Set<List<MergeSource>> groups, ReviewRef review, ComparisonHandler handler) {
        collectGroups(groups, review, (Consumer<ToolAction>) action -> handler.handle(action));
    }

    public void collectFromList(@Nullable List<ListEntry> items, @NotNull ReviewRef review, @NotNull ItemHandler itemHandler) {
        collectItems(items, review, (Consumer<ToolAction>) action -> itemHandler.handle(action));
    }

    public void cancelAll() {
        // Every tracked task is cancelled before the list is cleared, so none is cancelled twice
        // by a later call.
        for (final Cancellable task : tasks) {
            task.cancel();
        }
        tasks.clear();
    }

    private void collectGroups(Set<List<MergeSource>> groups, ReviewRef review, Consumer consumer) {
        for (final ComparisonSpec spec : branchSource.getComparisons()) {
            Set<String> flags = spec.getCapabilities().getFlags();
            if (!flags.contains(ComparisonSpec.LIST.key())) {
                continue;
            }
            boolean hasPair = flags.contains(ComparisonSpec.PAIR.key());
            // Only these two shapes produce work. For example, three groups, one group with a PAIR
            // spec, or two groups with a non-PAIR spec add nothing for that spec.
            if (groups.size() == 1 && !hasPair) {
                List<MergeSource> list = groups.iterator().next();
                if (list.size() < 1) {
                    continue;
                }
                addListComparison(spec, list, review, consumer);
            } else if (groups.size() == 2 && hasPair) {
                // Empty lists sort first. Otherwise the lists are ordered by their first elements
                // using BY_SOURCE, and this order decides which group is the left side.
                Comparator<List<? extends CompareItem>> comparator = (o1, o2) -> {
                    if (o1.isEmpty()) {
                        return o2.isEmpty() ? 0 : -1;
                    }
                    if (o2.isEmpty()) {
                        return 1;
                    }
                    return MergeComparators.BY_SOURCE.compare(o1.get(0), o2.get(0));
                };
                // Exactly two groups exist here, so both next() calls succeed.
                Iterator<List<MergeSource>> iterator = Sorting.sorted(groups, comparator).iterator();
                addPairComparison(spec, iterator.next(), iterator.next(), review, consumer);
            }
        }
    }

    private void collectItems(@Nullable List<ListEntry> items, @NotNull ReviewRef review, @NotNull Consumer consumer) {
        if (items == null) {
            return;
        }
        // Each RefEntry becomes its own singleton group, and the set merges duplicate ref names.
        // Any non-RefEntry empties the set and stops, so a mixed selection produces no
        // comparisons. For example, two distinct refs make two groups and lead to pair
        // comparisons.
        Set<List<MergeSource>> refGroups = new HashSet<>();
        for (final ListEntry item : items) {
            if (item instanceof RefEntry) {
                RefEntry refEntry = (RefEntry) item;
                refGroups.add(Collections.singletonList(refEntry.getRefName()));
            } else {
                refGroups.clear();
                break;
            }
        }
        collectGroups(refGroups, review, consumer);
    }

    /**
     * The order is name, activate, track, then hand to the consumer, so the task is ready and
     * cancellable before the caller sees it.
     */
    private void startTask(String title, CommandAwareAction task, @NotNull Consumer consumer) {
        task.setName(title);
        task.activate();
        tasks.add(task);
        consumer.accept(task);
    }

    private void addSingleComparison(@NotNull ComparisonSpec branch, @NotNull CompareItem left, @Nullable CompareItem right, @NotNull ReviewRef review, @NotNull Consumer consumer) {
        ComparisonBuilder comparison = new ComparisonBuilder(branch);
        // Example: spec "Diff" with items a and b gives "Diff: a -> b". Without a right item the
        // title is just the spec name.
        String title = branch.getName() + (right != null ? ": " + RefName.describe(left) + " -> " + RefName.describe(right) : "");
        comparison.configure(null, null, Collections.emptyList(), left, right, review.getPath(), ReviewSupport.forReview(review), ComparisonBuilder.defaultOptions());
        // A builder that reports itself invalid is dropped without creating a task.
        if (comparison.isValid()) {
            startTask(title, new ComparisonTask(this, repositoryHolder, comparison), consumer);
        }
    }

    private void addListComparison(@NotNull ComparisonSpec branch, @NotNull List<MergeSource> list, @NotNull ReviewRef review, @NotNull Consumer consumer) {
        if (!branch.supports(true, false)) {
            return;
        }
        List<CompareItem> items = filterItems(list, branch);
        // Counted after filtering: one item runs directly, several open a selection dialog, and
        // none adds nothing.
        if (items.size() == 1) {
            addSingleComparison(branch, items.get(0), null, review, consumer);
        } else if (items.size() > 1) {
            startTask(Strings.title(branch.getName()), new MultiItemComparisonTask(this, repositoryHolder, items, branch, review), consumer);
        }
    }

    private void addPairComparison(@NotNull ComparisonSpec branch, @NotNull List<MergeSource> leftLabels, @NotNull List<MergeSource> rightLabels, @NotNull ReviewRef review, @NotNull Consumer consumer) {
        if (!branch.supports(false, true)) {
            return;
        }
        List<CompareItem> left = filterItems(leftLabels, branch);
        List<CompareItem> right = filterItems(rightLabels, branch);
        // With one item on each side, two single comparisons are added, one in each direction.
        if (left.size() == 1 && right.size() == 1) {
            addSingleComparison(branch, left.get(0), right.get(0), review, consumer);
            addSingleComparison(branch, right.get(0), left.get(0), review, consumer);
        } else if (left.size() >= 1 && right.size() >= 1) {
            startTask(Strings.title(branch.getName()), new PairComparisonTask(this, repositoryHolder, left, right, branch, review), consumer);
        }
    }

    /**
     * The spec's ref filter has three states: TRUE keeps only RefName items, FALSE keeps only
     * CommitRef items, and null keeps everything. The work happens on a new ArrayList, so the
     * caller's list is left unchanged.
     */
    private List<CompareItem> filterItems(List<MergeSource> items, ComparisonSpec comparisonSpec) {
        Boolean restFilter = comparisonSpec.getRefFilter();
        ArrayList<CompareItem> selected = new ArrayList<>(items);
        if (Boolean.TRUE.equals(restFilter)) {
            Iterator<CompareItem> iterator = selected.iterator();
            while (iterator.hasNext()) {
                CompareItem item = iterator.next();
                if (!(item instanceof RefName)) {
                    iterator.remove();
                }
            }
        } else if (Boolean.FALSE.equals(restFilter)) {
            Iterator<CompareItem> items2 = selected.iterator();
            while (items2.hasNext()) {
                CompareItem item = items2.next();

                if (!(item instanceof CommitRef)) {
                    items2.remove();
                }
            }
        }
        return selected;
    }

}
