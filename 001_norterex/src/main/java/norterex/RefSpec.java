package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A fetch or push ref spec "[+]source[:target]"; either side may hold one '*' wildcard. */
public final class RefSpec {

    @NotNull
    private final String source;
    @Nullable
    private final String target;
    private final boolean force;

    private RefSpec(@NotNull String source, @Nullable String target, boolean force) {
        this.source = source;
        this.target = target;
        this.force = force;
    }

    /** A spec of the two sides; an empty source deletes the target. */
    @NotNull
    public static RefSpec of(@NotNull String source, @Nullable String target, boolean force) {
        return new RefSpec(source, target, force);
    }

    /** A spec as written, e.g. read from the config, without checking it. */
    @NotNull
    public static RefSpec of(@NotNull String spec) {
        final boolean force = spec.startsWith("+");
        final String text = force ? spec.substring(1) : spec;
        // Splits at the first colon; a further colon stays in the target, which parse rejects.
        final int colon = text.indexOf(':');
        return new RefSpec(colon < 0 ? text : text.substring(0, colon), colon < 0 ? null : text.substring(colon + 1), force);
    }

    @NotNull
    public static RefSpec parse(@NotNull String spec) throws GitException {
        final RefSpec result = of(spec);
        // A side must be there; one '*' at most in the source; the target needs as many as the
        // source unless the source is empty (a delete).
        final boolean valid = (!result.source.isEmpty() || result.target != null)
                && (result.target == null || result.target.indexOf(':') < 0)
                && wildcards(result.source) <= 1
                && (result.target == null || wildcards(result.target) == wildcards(result.source) || result.source.isEmpty());
        if (!valid) {
            throw new GitException("Invalid ref spec '" + spec + "'.");
        }
        return result;
    }

    /** The spec as git writes it. */
    @NotNull
    public String getName() {
        return (force ? "+" : "") + source + (target != null ? ":" + target : "");
    }

    /** The ref the spec writes to, or null if it names none. */
    @Nullable
    public RefName getTargetRef() {
        // An empty target, as in "src:", names no ref.
        return target == null || target.isEmpty() ? null : RefName.of(target);
    }

    /** The target ref that the source ref is written to, or null if the spec doesn't take it. */
    @Nullable
    public RefName map(@NotNull RefName ref) {
        return isMapping() ? translate(ref, source, target) : null;
    }

    /** The source ref that is written to the target ref, or null if the spec doesn't write it. */
    @Nullable
    public RefName unmap(@NotNull RefName ref) {
        return isMapping() ? translate(ref, target, source) : null;
    }

    private boolean isMapping() {
        // Deletes (empty source) and specs with a missing or empty target map nothing.
        return !source.isEmpty() && target != null && !target.isEmpty();
    }

    @Nullable
    private static RefName translate(@NotNull RefName ref, @NotNull String from, @NotNull String to) {
        final String name = ref.getName();
        final int star = from.indexOf('*');
        if (star < 0) {
            // Without a wildcard, only the exact ref matches.
            return RefName.of(from).equals(ref) ? RefName.of(to) : null;
        }
        final String prefix = from.substring(0, star);
        final String suffix = from.substring(star + 1);
        // The length check keeps prefix and suffix from overlapping, e.g. "refs/a*a" must not
        // match "refs/a".
        if (name.length() < prefix.length() + suffix.length() || !name.startsWith(prefix) || !name.endsWith(suffix)) {
            return null;
        }
        final String matched = name.substring(prefix.length(), name.length() - suffix.length());
        return RefName.of(to.replace("*", matched));
    }

    private static int wildcards(@NotNull String side) {
        return (int) side.chars().filter(c -> c == '*').count();
    }

    @Override
    public boolean equals(Object o) {
        // The force flag counts: "+a:b" and "a:b" are not equal.
        return o instanceof RefSpec other && force == other.force && source.equals(other.source) && Objects.equals(target, other.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, target, force);
    }

    @Override
    public String toString() {
        return getName();
    }
}
