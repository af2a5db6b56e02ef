/*
 * Wraps git stash subcommands for one repository. Both push variants snapshot the commit ids of
 * the existing stash entries, run git stash push, then read the stash list again to return the
 * entry that push created, or null if none appeared. apply, pop and drop address an entry by
 * commit id, which findSelector turns back into the entry's name from the current stash list
 * before git runs.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StashCommand extends PathspecCommand {
    private final RepoHandle repo;

    public StashCommand(@NotNull ReviewRef ref, @NotNull CommandTask task, @NotNull RepoHandle repo, @NotNull TempFactory temp) {
        super(ref, task, temp);
        this.repo = repo;
    }

    /**
     * The two flags map to --keep-index and --include-untracked, and the message goes through
     * escapeForShell. Returns null when the stash list gained no entry.
     */
    @Nullable
    public StashEntry2 push(boolean paramBoolean1, boolean paramBoolean2, @Nullable String paramString, @NotNull ProcessOutputListener paramProcessOutputListener)
            throws GitException {
        Set localSet = getStashIds();

        GitArgs localGitArgs = new GitArgs("stash");

        localGitArgs.add("push");

        if (paramBoolean1) {
            localGitArgs.add("--keep-index");
        }

        if (paramBoolean2) {
            localGitArgs.add("--include-untracked");
        }

        if (paramString != null) {
            localGitArgs.add("--message");
            localGitArgs.add(escapeForShell(paramString));
        }

        execute(localGitArgs, paramProcessOutputListener);

        return findNewEntry(localSet);
    }

    /**
     * Same as the flag-only push, except the pathspec goes to runWithPathspec so only matching
     * paths are stashed, with Mode.NONE as the progress mode.
     */
    @Nullable
    public StashEntry2 push(@NotNull List pathspec, boolean keepIndex, boolean untracked, @Nullable String message, @NotNull ProcessOutputListener listener)
            throws GitException {
        Set localSet = getStashIds();

        GitArgs localGitArgs = new GitArgs("stash");

        localGitArgs.add("push");

        if (keepIndex) {
            localGitArgs.add("--keep-index");
        }

        if (untracked) {
            localGitArgs.add("--include-untracked");
        }

        if (message != null) {
            localGitArgs.add("--message");
            localGitArgs.add(escapeForShell(message));
        }

        runWithPathspec(localGitArgs, pathspec, listener, Mode.NONE);

        return findNewEntry(localSet);
    }

    /**
     * paramBoolean2 picks pop, which also drops the entry, over apply; paramBoolean1 adds --index
     * to restore the staged state as well. The selector is looked up first, so an id missing from
     * the stash list fails before git runs.
     */
    public void applyStash(ObjectId paramObjectId, boolean paramBoolean1, boolean paramBoolean2, @NotNull ProcessOutputListener paramProcessOutputListener) throws GitException {
        GitArgs localGitArgs = new GitArgs("stash");

        if (paramBoolean2)
            localGitArgs.add("pop");
        else {
            localGitArgs.add("apply");
        }

        if (paramBoolean1) {
            localGitArgs.add("--index");
        }

        localGitArgs.add(findSelector(paramObjectId, repo));

        execute(localGitArgs, paramProcessOutputListener);
    }

    public void dropStash(ObjectId commitId, @NotNull ProcessOutputListener listener) throws GitException {
        GitArgs localGitArgs = new GitArgs("stash");

        localGitArgs.add("drop");
        localGitArgs.add(findSelector(commitId, repo));

        execute(localGitArgs, listener);
    }

    /**
     * -m is always passed: with no message given, the stored commit's own message is reused. The
     * commit is named by the object id's name.
     */
    public void storeStash(@NotNull ObjectId paramObjectId, @Nullable String paramString, @NotNull ProcessOutputListener paramProcessOutputListener)
            throws GitCommandException {
        GitArgs localGitArgs = new GitArgs("stash");

        localGitArgs.add("store");
        localGitArgs.add("-m");

        if (paramString != null)
            localGitArgs.add(escapeForShell(paramString));
        else {
            localGitArgs.add(repo.readCommit(paramObjectId).getMessage());
        }
        localGitArgs.add(paramObjectId.getName());

        execute(localGitArgs, paramProcessOutputListener);
    }

    @NotNull
    private Set getStashIds() {
        Set localSet = new HashSet();

        List<StashEntry2> localList = (List<StashEntry2>) BranchRefs.stashes(repo.getConfigReader());
        for (StashEntry2 localStashEntry2 : localList) {
            localSet.add(localStashEntry2.getCommitId());
        }

        return localSet;
    }

    @Nullable
    private StashEntry2 findNewEntry(Set paramSet)
            throws GitException {
        List localList = BranchRefs.stashes(repo.getConfigReader());

        // Returns the first entry whose commit was not present before. That new entry must be at
        // @{0}; if it sits anywhere else the result is treated as ambiguous and an exception is
        // thrown instead of returning a possibly wrong entry.
        for (Iterator localIterator = localList.iterator(); localIterator.hasNext(); ) {
            StashEntry2 localStashEntry2 = (StashEntry2)localIterator.next();

            if (paramSet.contains(localStashEntry2.getCommitId()))
                continue;
            if (!localStashEntry2.getName().contains("@{0}"))
                throw new GitException("Could not reliably determine stash ID.");
            return localStashEntry2;
        }

        return null;
    }

    /**
     * Only on Windows are double quotes escaped with a backslash, so say "hi" becomes say \"hi\";
     * elsewhere the text passes unchanged.
     */
    private static String escapeForShell(@NotNull String paramString) {
        return Platform.isWindows() ? paramString.replace("\"", "\\\"") : paramString;
    }

    /**
     * Linear search of the current stash list by commit id; if two entries share a commit, the
     * first listed wins. Throws when no entry matches.
     */
    private static String findSelector(ObjectId paramObjectId, RepoHandle paramRepoHandle)
            throws GitException {
        List<StashEntry2> localList = (List<StashEntry2>) BranchRefs.stashes(paramRepoHandle.getConfigReader());

        for (StashEntry2 localStashEntry2 : localList) {
            if (localStashEntry2.getCommitId().equals(paramObjectId)) {
                return localStashEntry2.getName();
            }
        }
        throw new GitException("Couldn't not find stash '" + paramObjectId + "' in reflog.");
    }
}
