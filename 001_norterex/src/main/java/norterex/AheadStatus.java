package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit's place relative to the current branch's upstream. */
public final class AheadStatus {

    @NotNull
    private final AheadKind kind;

    AheadStatus(@NotNull AheadKind kind) {
        this.kind = kind;
    }

    @NotNull
    public AheadKind getKind() {
        return kind;
    }
}
