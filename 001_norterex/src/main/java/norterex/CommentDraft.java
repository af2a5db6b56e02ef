package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The versions a line comment on a commit refers to: the commit (head) and its first parent (base), as GitLab's positions need them. */
public record CommentDraft(@NotNull ObjectId head, @Nullable ObjectId base) {

    @NotNull
    public static CommentDraft create(@NotNull ObjectId commit, @NotNull RepoHandle repository, @NotNull CancelToken cancelToken) {
        final CommitInfo info = repository.getConfigReader().findCommit(commit);
        // A root commit, or one the reader cannot find, gets no base. For a merge only the first
        // parent counts.
        return new CommentDraft(commit, info != null && !info.getParents().isEmpty() ? (ObjectId) info.getParents().getFirst() : null);
    }
}
