/*
 * Lists paths git knows about through `git ls-files`, collecting the output lines into new lists.
 * Index entries are parsed by FileListCollector, and untracked files are gathered by
 * OutputCollector.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LsFilesCommand extends PathCommand {

    public LsFilesCommand(@NotNull ReviewRef ref, @NotNull GitContext context) {
        super(ref, context);
    }

    public List listIndexFiles(boolean unmerged) throws CommandFailedException {
        GitArgs args = new GitArgs("ls-files");
        if (unmerged) {
            // --unmerged limits the listing to index entries that have merge conflicts.
            args.add("--unmerged");
        }
        List files = new ArrayList<>();
        execute(args, new FileListCollector(this, files));
        return files;
    }

    public List listUntrackedFiles()
            throws CommandFailedException {
        GitArgs args = new GitArgs("ls-files");
        // --others with --exclude-standard lists untracked files that .gitignore and the standard
        // exclude files do not ignore.
        args.add("--others");
        args.add("--exclude-standard");
        List result = new ArrayList<>();
        execute(args, new OutputCollector(this, result));
        return result;
    }
}
