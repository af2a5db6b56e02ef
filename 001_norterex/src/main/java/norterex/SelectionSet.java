/*
 * Combines reference candidates into a value typed as Object, which is null, a single Candidate or
 * a SelectionSet; valuesOf, listOf and copy throw UnknownTypeException for any other type. merge
 * first tries to settle two candidates of the same source group by the Range mode. Otherwise it
 * pools the items, keeps per source only the dominating ones, and cuts the pool to maxSize by
 * name. valuesOf reads a set filtered and sorted by name, and listOf reads it unfiltered, in order
 * sequence, without duplicates.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SelectionSet {
    /**
     * Orders candidates by ref name through Comparison.compare; used by valuesOf and to choose
     * which items survive truncation.
     */
    private static final Comparator byPath =
        (Object o1, Object o2) -> Comparison.compare(((Candidate)o1).item.getName(), ((Candidate)o2).item.getName()
        );

    @NotNull
    private final Range mode;

    /**
     * Replaced by a sorted list when merge truncates, and filtered in place by filterByMode.
     */
    private List items;
    private boolean truncated;

    public static Object create(@NotNull RefName item, @Nullable Source source, int order) {
        return new Candidate(item, source, order);
    }

    @NotNull
    public static Collection valuesOf(@Nullable Object object) {
        if (object == null) {
            return Collections.emptySet();
        } else if (object instanceof Candidate) {
            Candidate candidate = ((Candidate)object);
            return Collections.singleton(candidate.item);
        } else if (object instanceof SelectionSet) {
            SelectionSet set = ((SelectionSet)object);

            // Filters the set's own item list in place before sorting, so the set keeps only the
            // dominating candidates afterwards.
            List candidates = set.items;
            filterByMode(candidates, set.mode);
            Object sorted = Sorting.sorted((Collection)candidates, byPath);

            return ((List)sorted).stream()
                .map(o -> ((Candidate)o).item)
                .toList();
        } else {
            throw new UnknownTypeException();
        }
    }

    public static List listOf(@Nullable Object object) {
        if (object == null) {
            return Collections.emptyList();
        } else if (object instanceof Candidate) {
            Candidate candidate = ((Candidate)object);
            return Collections.singletonList(candidate.item);
        } else if (object instanceof SelectionSet) {
            SelectionSet set = ((SelectionSet)object);
            Set seen = new HashSet();
            List result = new ArrayList();

            List candidates = set.items;
            // Sorted by ascending order, keeping the first occurrence of each ref name; e.g. A
            // with order 3, B with 1 and A with 2 give B then A.
            Object sorted = Sorting.sorted((Collection)candidates,
                Comparator.comparingInt((Candidate o) -> o.order)
            );
            List refNames = ((List<?>)sorted).stream()
                .map(o -> ((Candidate)o).item)
                .collect(Collectors.toUnmodifiableList());
            for (Object each: refNames) {
                RefName refName = ((RefName)each);
                if (seen.add(refName)) {
                    result.add(refName);
                }
            }
            return result;
        } else {
            throw new UnknownTypeException();
        }
    }

    @Nullable
    public static Object merge(
        @Nullable Object o1,
        @Nullable Object o2,
        int maxSize,
        @NotNull Range mode
    ) {
        // A null o2 returns o1 unchanged, while a null o1 returns a copy of o2 carrying the given
        // mode.
        if (o2 == null) {
            return o1;
        } else if (o1 == null) {
            return copy(o2, mode);
        } else if (o1 instanceof Candidate && o2 instanceof Candidate) {
            Candidate c1 = ((Candidate)o1);
            Candidate c2 = ((Candidate)o2);

            Source s1 = c1.source;
            Source s2 = c2.source;
            // A clear winner within the same group is returned alone; e.g. under olderEqual with
            // orders 3 and 5, only order 5 dominates. Equal orders, or mode all, make both
            // dominate and fall through to the set path.
            if (s2 != null && s1 != null && s2.getGroup() == s1.getGroup()) {
                boolean v1 = dominates(c2, c1, mode);
                boolean v2 = dominates(c1, c2, mode);

                if (v1 && !v2) {
                    return c2;
                }
                if (!v1 && v2) {
                    return c1;
                }
            } else {
                SelectionSet result = new SelectionSet(maxSize, mode);
                result.items.add(c1);
                result.items.add(c2);
                return result;
            }
        }

        List v1 = asList(o1);
        List v2 = asList(o2);

        SelectionSet r = new SelectionSet(Math.max(v1.size() + v2.size(), maxSize), mode);
        r.items.addAll(v1);
        r.items.addAll(v2);
        filterByMode(r.items, mode);

        // Truncation keeps the first maxSize items by name; e.g. maxSize 2 with names c, a, b
        // keeps a and b and sets truncated.
        if (r.items.size() > maxSize) {
            r.items = Sorting.sorted((Collection)r.items, byPath);

            while (r.items.size() > maxSize) {
                r.truncated = true;
                r.items.removeLast();
            }
        }

        return r;
    }

    /**
     * A candidate is returned as is; a set's items are copied shallowly into a new list, which
     * takes the new range and keeps truncated.
     */
    @Nullable
    public static Object copy(@Nullable Object o, @NotNull Range range) {
        if (o == null) return null;
        if (o instanceof Candidate) return o;
        if (o instanceof SelectionSet) {
            SelectionSet set = ((SelectionSet)o);
            SelectionSet result = new SelectionSet(set.items.size(), range);
            result.items = new ArrayList(set.items);
            result.truncated = set.truncated;
            return result;
        } else {
            throw new UnknownTypeException();
        }
    }

    public static boolean isTruncated(@Nullable Object o) {
        return o instanceof SelectionSet && ((SelectionSet)o).truncated;
    }

    private SelectionSet(int maxSize, @NotNull Range range) {
        // Initial capacity only, capped at 1000; the size limit itself is applied by merge.
        this.items = new ArrayList(Math.min(maxSize, 1000));
        this.mode = range;
    }

    @Override
    public String toString() {
        return items.toString();
    }

    /**
     * Answers whether {@code c1} is kept in place of {@code c2} under the given mode.
     */
    private static boolean dominates(
        Candidate c1,
        Candidate c2,
        @NotNull Range range
    ) {
        // olderEqual lets a higher or equal order win, and younger a strictly lower order or the
        // same instance; all always wins, and other values throw.
        if (range == Range.olderEqual) return c1.order >= c2.order;
        if (range == Range.younger) return c1 == c2 || c1.order < c2.order;
        if (range == Range.all) return true;
        throw new UnknownTypeException();
    }

    @NotNull
    private static List asList(@Nullable Object o) {
        if (o == null) return Collections.emptyList();
        if (o instanceof Candidate) return Collections.singletonList((Candidate)o);
        if (o instanceof SelectionSet) return ((SelectionSet)o).items;
        throw new UnknownTypeException();
    }

    /**
     * Keeps per source only the candidates that dominate the others; candidates
     * without a source are kept and moved to the end.
     */
    private static void filterByMode(Collection values, @NotNull Range mode) {
        if (mode == Range.all) return;

        // Cleared first so that a candidate instance appearing twice is handled only once.
        for (Candidate each: (Collection<Candidate>)values) {
            each.visited = false;
        }

        Repository repository = null;
        Index dictionary = null;
        List siblings = null;
        List candidates = null;

        for (Candidate each: (Collection<Candidate>)values) {
            if (each.visited) continue;
            each.visited = true;

            Source source = each.source;

            // Sourceless candidates skip the per-source choice and are appended after the sourced
            // ones.
            if (source == null) {
                if (siblings == null) {
                    siblings = new ArrayList(values.size());
                }

                siblings.add(each);
                continue;
            }
            Repository repo2 = source.getRepository();

            // The index comes from the first source's repository, and every later source must
            // share it.
            if (repository == null) {
                repository = repo2;
                dictionary = repository.createIndex();
            } else {
                Check.isTrue(repo2 == repository);
            }

            if (candidates == null) {
                candidates = new ArrayList(values.size());
            }

            // A candidate is appended when it is the first for its source or dominates the current
            // best, so superseded ones stay in the list until the second pass.
            Candidate previous = (Candidate)dictionary.get(source);
            if (previous == null || dominates(each, previous, mode)) {
                dictionary.put(each.source, each);
                candidates.add(each);
            }
        }

        // The second pass keeps only candidates that dominate the final best of their source; e.g.
        // under younger, orders 5 then 2 add both, and 5 is then dropped because it is not below
        // 2.
        values.clear();
        if (candidates != null) {
            for (Candidate each: (List<Candidate>)candidates) {
                each.visited = false;
            }

            for (Candidate each: (List<Candidate>)candidates) {
                if (each.visited) continue;
                each.visited = true;

                if (dominates(each, (Candidate)Check.notNull((Candidate)dictionary.get((Source)Check.notNull(each.source))), mode)) {
                    values.add(each);
                }
            }
        }

        if (siblings != null) {
            values.addAll(siblings);
        }
    }
}
