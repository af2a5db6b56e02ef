package norterex;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/** A generation of scan requests: a model built with a ruleset is up to date with all changes noted before it. */
public final class Ruleset {

    /**
     * Shared by all rulesets; atomic, so concurrent next calls get distinct generations.
     */
    private static final AtomicLong GENERATIONS = new AtomicLong();

    /** Older than all others. */
    public static final Ruleset INITIAL = new Ruleset(0);

    private final long generation;

    private Ruleset(long generation) {
        this.generation = generation;
    }

    /** A ruleset newer than all before. */
    @NotNull
    public static Ruleset next() {
        // Starts at 1, so INITIAL (0) is older than every ruleset made here.
        return new Ruleset(GENERATIONS.incrementAndGet());
    }

    /** Negative if a is older than b, 0 if the same, positive if newer. */
    public static int compare(@NotNull Ruleset a, @NotNull Ruleset b) {
        // Long.compare rather than subtraction, so no overflow flips the sign.
        return Long.compare(a.generation, b.generation);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by generation alone.
        return o instanceof Ruleset other && generation == other.generation;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(generation);
    }

    @Override
    public String toString() {
        return "#" + generation;
    }
}
