package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the commit that gave a file the content it has in a revision. */
final class CommitResolver {

    @NotNull
    private final RepoAccess repo;

    CommitResolver(@NotNull RepoAccess repo) {
        this.repo = repo;
    }

    /** The commit; null if the revision lacks the file. */
    @Nullable
    ObjectId resolve(@NotNull Revision revision, @NotNull ResolveMode mode) throws GitException {
        final EntryTypeResolver resolver = new EntryTypeResolver(repo.getConfig());
        // Without the file in the revision, there is no commit to find.
        final LogEntity file = resolver.find(revision.getCommit(), revision.getPath(), false);
        if (file == null) {
            return null;
        }
        ObjectId commit = revision.getCommit();
        // Goes back while a parent holds the file with the same object id, and at merges follows
        // the first such parent. For C3 (blob X), whose parent C2 (X) has parent C1 (Y), the
        // result is C2.
        for (boolean found = true; found; ) {
            found = false;
            for (ObjectId parent : repo.getCommit(commit).getParents()) {
                final LogEntity before = resolver.find(parent, revision.getPath(), false);
                // Objects.equals makes a null object id match only null.
                if (before != null && Objects.equals(before.getObjectId(), file.getObjectId())) {
                    commit = parent;
                    found = true;
                    break;
                }
            }
        }
        return commit;
    }
}
