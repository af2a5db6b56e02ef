package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Deletes a local branch or a remote-tracking branch of the repository ("git branch -D", "git branch -d -r"). */
public class BranchDeleter extends PathCommand {

    @NotNull
    private final RepoHandle repository;

    public BranchDeleter(@NotNull ReviewRef repo, @NotNull CommandTask task, @NotNull RepoHandle repository) {
        super(repo, task);
        this.repository = repository;
    }

    public void delete(@NotNull RefName branch, @NotNull ProcessOutputListener listener) throws RefException, LockException, CommandException {
        // Tags, HEAD and other refs are refused before git runs.
        if (!branch.isLocal() && !branch.isRemote()) {
            throw new RefException("Can't delete " + branch.getName() + ".", "Only local and remote-tracking branches are deleted here.");
        }
        if (repository.getRefId(branch) == null) {
            throw new RefException("The branch " + branch.getShortName() + " does not exist.", null);
        }
        // A ref's .lock file means another git process is writing it, e.g. refs/heads/topic.lock
        // for refs/heads/topic.
        final Path lock = repository.getConfigReader().getGitDir().resolve(branch.getName() + ".lock");
        if (Files.exists(lock)) {
            throw new LockException("The branch " + branch.getShortName() + " is locked by another git process.", lock.toString());
        }
        final GitArgs args = new GitArgs("branch");
        // Local branches are force-deleted even if unmerged; remote-tracking ones take -d with -r.
        args.add(branch.isRemote() ? "-d" : "-D");
        if (branch.isRemote()) {
            args.add("-r");
        }
        // git branch takes the short name, e.g. origin/topic together with -r.
        args.add(branch.getShortName());
        execute(args, listener);
    }
}
