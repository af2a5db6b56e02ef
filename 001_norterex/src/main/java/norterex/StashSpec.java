package norterex;

import java.math.BigInteger;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Which stashes the log shows, by their commits. */
public final class StashSpec {

    /** Not read yet. */
    public static final StashSpec INITIAL = new StashSpec(Set.of());
    /** No stashes. */
    public static final StashSpec EMPTY = new StashSpec(Set.of());

    @NotNull
    private final Set<ObjectId> stashes;

    private StashSpec(@NotNull Set<ObjectId> stashes) {
        // Set.copyOf gives an unmodifiable copy and throws on null elements, so a top stash
        // without a commit id fails here.
        this.stashes = Set.copyOf(stashes);
    }

    /** The stash of the refs. */
    @NotNull
    public static StashSpec of(@NotNull CommentCharProvider repo, @NotNull RefSnapshot refs) {
        final Set<ObjectId> stashes = new LinkedHashSet<>();
        final StashEntry top = refs.getStash();
        if (top != null) {
            stashes.add(top.getStash().getCommitId());
        }
        // Only the top stash is taken. Having none gives the shared EMPTY instance.
        return stashes.isEmpty() ? EMPTY : new StashSpec(stashes);
    }

    @NotNull
    public Set<ObjectId> getStashes() {
        return stashes;
    }

    /**
     * Orders refs for the ref lists: HEAD, local branches, remote branches, tags, other refs, each kind by name with the
     * numbers in the names compared by value (the higher first if {@code numbersReversed}).
     */
    public int compareRefs(@NotNull RefName a, @NotNull RefName b, boolean caseSensitive, boolean numbersReversed) {
        final int kind = Integer.compare(kindOf(a), kindOf(b));
        if (kind != 0) {
            return kind;
        }
        // Splits at each digit/non-digit boundary, e.g. "v10.2" becomes "v", "10", ".", "2".
        final String[] partsA = (caseSensitive ? a.getShortName() : a.getShortName().toLowerCase(Locale.ROOT)).split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        final String[] partsB = (caseSensitive ? b.getShortName() : b.getShortName().toLowerCase(Locale.ROOT)).split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        for (int i = 0; i < Math.min(partsA.length, partsB.length); i++) {
            final boolean numbers = Character.isDigit(partsA[i].charAt(0)) && Character.isDigit(partsB[i].charAt(0));
            // Digit runs compare as BigInteger, so long runs cannot overflow and "010" equals
            // "10". Otherwise the order is plain string order.
            final int order = numbers ? new BigInteger(partsA[i]).compareTo(new BigInteger(partsB[i])) * (numbersReversed ? -1 : 1)
                                      : partsA[i].compareTo(partsB[i]);
            if (order != 0) {
                return order;
            }
        }
        // When all shared parts are equal, the name with fewer parts comes first, e.g. "v1" before
        // "v1a".
        return Integer.compare(partsA.length, partsB.length);
    }

    private static int kindOf(@NotNull RefName ref) {
        return ref.isHead() ? 0 : ref.isLocal() ? 1 : ref.isRemote() ? 2 : ref.isTag() ? 3 : 4;
    }

    @Override
    public String toString() {
        // INITIAL and EMPTY both hold no stashes. Only identity tells them apart, so compare them
        // with ==.
        return this == INITIAL ? "initial" : stashes.toString();
    }
}
