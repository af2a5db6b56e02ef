/*
 * Runs repository cleanup commands: expiring every reflog entry and running garbage collection.
 * Each command gets a progress handler built from the mode and a single label.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class MaintenanceCommand extends PathCommand {

    public MaintenanceCommand(@NotNull ReviewRef ref, @NotNull GitContext context) {
        super(ref, context);
    }

    public void expireReflog(
            @NotNull ProcessOutputListener output,
            Mode mode) throws CommandFailedException {
        GitArgs args = new GitArgs("reflog");
        args.add("expire");
        // --expire=now together with --all drops every entry in every ref's log, so a later gc
        // with pruning can remove objects that only those entries reached.
        args.add("--expire=now");
        args.add("--all");

        ProgressHandler progress = new ProgressHandler(mode,
                "Removing duplicate objects: ");
        execute(args, output, progress);
    }

    public void runGc(
            boolean prune,
            boolean aggressive,
            @NotNull ProcessOutputListener output,
            Mode mode) throws CommandFailedException {
        GitArgs args = new GitArgs("gc");

        if (prune) {
            // --prune=now removes unreachable loose objects of any age instead of keeping recent
            // ones.
            args.add("--prune=now");
        }
        if (aggressive) {
            // --aggressive spends extra time to get tighter delta compression.
            args.add("--aggressive");
        }

        // Uses the same progress label as expireReflog.
        ProgressHandler progress = new ProgressHandler(mode,
                "Removing duplicate objects: ");
        execute(args, output, progress);
    }
}
