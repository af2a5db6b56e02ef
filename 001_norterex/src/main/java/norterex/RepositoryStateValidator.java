package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Checks that no merge, rebase, cherry-pick or revert is in progress before a branch is changed. */
public final class RepositoryStateValidator {

    private static final String[] IN_PROGRESS = {"MERGE_HEAD", "rebase-merge", "rebase-apply", "CHERRY_PICK_HEAD", "REVERT_HEAD"};

    private RepositoryStateValidator() {
    }

    public static void validate(@NotNull RepoHandle repository) throws GitStateException {
        // The markers live in the git directory, not in the working tree.
        final Path gitDir = repository.getConfigReader().getGitDir();
        for (String name : IN_PROGRESS) {
            // Any one marker blocks the change. Only the first one found is named in the message.
            if (Files.exists(gitDir.resolve(name))) {
                throw new GitStateException("The repository " + repository.getPath() + " is in an unfinished state.",
                                            "Finish or abort the operation in progress (" + name + ") first.");
            }
        }
    }
}
