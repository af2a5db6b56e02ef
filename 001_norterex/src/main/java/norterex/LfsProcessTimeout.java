package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The time limit of asking git-lfs for its version; a hanging git-lfs is usually a broken installation. */
final class LfsProcessTimeout extends ProcessTimeout {

    LfsProcessTimeout(int seconds) {
        super(seconds);
    }

    @NotNull
    @Override
    public String describe(@NotNull List<String> command) {
        // The hint is appended to the base message, not put in place of it.
        return super.describe(command) + " Please check your Git LFS installation.";
    }
}
