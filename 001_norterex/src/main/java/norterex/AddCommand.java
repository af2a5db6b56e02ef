/*
 * Builds `git add` commands and hands them to the inherited runners. An explicit path list goes
 * through the pathspec runner, while the whole-tree variant runs one fixed command and can throw
 * CommandFailedException.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddCommand extends PathspecCommand {

    public AddCommand(
            @NotNull ReviewRef ref,
            @NotNull GitContext context,
            @NotNull TempFactory repo) {
        super(ref, context, repo);
    }

    public void addPaths(
            List paths,
            boolean force,
            @NotNull ProcessOutputListener output,
            Mode mode) {
        GitArgs args = new GitArgs("add");
        // --force lets git stage paths that ignore rules would otherwise skip.
        if (force) {
            args.add("--force");
        }
        runWithPathspec(args, paths, output, mode);
    }

    public void addAllChanges(
            @NotNull ProcessOutputListener output,
            boolean includeDeleted) throws CommandFailedException {
        GitArgs args = new GitArgs("add");
        // With includeDeleted, --all is passed instead of the "." pathspec that names the working
        // directory.
        if (includeDeleted) {
            args.add("--all");
        } else {
            args.add(".");
        }
        execute(args, output);
    }
}
