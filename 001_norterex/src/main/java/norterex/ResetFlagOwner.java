package norterex;

import org.jetbrains.annotations.NotNull;

/** What a confirmation ({@link ResetFlagTask}) resets: the confirmation sets the flag, then the owner's reset runs. */
class ResetFlagOwner {

    boolean resetFlag;
    @NotNull
    private final Runnable reset;

    ResetFlagOwner(@NotNull Runnable reset) {
        this.reset = reset;
    }

    static void applyResetFlag(@NotNull ResetFlagOwner owner) {
        // The flag isn't cleared here, so every call while it is set runs the reset again.
        if (owner.resetFlag) {
            owner.reset.run();
        }
    }
}
