package norterex;

import org.jetbrains.annotations.NotNull;

/** How a revision was asked for: a ref, an id or an expression such as HEAD. */
public record RevisionSpec(@NotNull String spec) {

    public static final RevisionSpec HEAD = new RevisionSpec("HEAD");

    @Override
    public String toString() {
        // Prints the bare spec, e.g. HEAD, not the record form.
        return spec;
    }
}
