package norterex;

import org.jetbrains.annotations.NotNull;

/** A phase of a git command that git reports progress for, known by the start of its progress lines. */
public final class ProgressPhase {

    @NotNull
    private final String prefix;

    public ProgressPhase(@NotNull String prefix) {
        // Compared with the start of a progress line after any "remote: ".
        this.prefix = prefix;
    }

    @NotNull
    public String getPrefix() {
        return prefix;
    }

    @Override
    public String toString() {
        return prefix;
    }
}
