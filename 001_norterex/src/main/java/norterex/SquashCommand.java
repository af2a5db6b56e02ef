package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Squashes the commits of the checked-out branch after a base commit into one ("git reset --soft", "git commit"). */
public class SquashCommand extends PathCommand {

    public SquashCommand(@NotNull ReviewRef repo, @NotNull CommandTask task) {
        super(repo, task);
    }

    /** @param message the new commit's message; null to keep the message of the branch's last commit */
    public void squash(@NotNull RefName base, @NotNull RefName branch, @Nullable String message, @NotNull ProcessOutputListener listener)
            throws GitCommandException {
        // Checks out first, so the reset moves the given branch rather than whatever was checked
        // out before.
        execute(GitArgs.of("checkout", "--quiet", branch.getShortName()), listener);
        // --soft keeps index and working tree, so the squashed commits' changes stay staged for
        // the one new commit. The old tip is left in ORIG_HEAD.
        execute(GitArgs.of("reset", "--soft", base.getName()), listener);
        // -C ORIG_HEAD reuses the message and authorship of the branch tip from before the reset.
        execute(message != null ? GitArgs.of("commit", "--quiet", "-m", message) : GitArgs.of("commit", "--quiet", "-C", "ORIG_HEAD"), listener);
    }
}
