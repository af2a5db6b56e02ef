package norterex;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** Which changes an "assign changes" action takes: the files selected of the HEAD commit's changes. */
public final class AssignHelper {

    private AssignHelper() {
    }

    /** Whether files are selected and the commit they are assigned to is HEAD's. */
    public static boolean canAssign(@NotNull ActionTarget target) {
        final CommitSelection selection = target.getResult();
        final CommentCharProvider repo = target.getRepo(true);
        // Selection and repository may both be missing; an empty selection or a commit other than
        // HEAD also disables the action.
        return selection != null && repo != null && !selection.items.isEmpty() && Objects.equals(selection.commit, repo.getHead());
    }

    @NotNull
    public static List<UrlBuilder> getFiles(@NotNull ActionTarget target) {
        final CommitSelection selection = target.getResult();
        // Each item is cast to CommitItem; with no selection the list is empty.
        return selection != null ? selection.items.stream().map(item -> ((CommitItem) item).getFile()).toList() : List.of();
    }
}
