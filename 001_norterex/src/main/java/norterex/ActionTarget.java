package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What an action of the log works on: the selected commit and its selected items. */
public interface ActionTarget {

    /** The selection; null if nothing is selected. */
    @Nullable
    CommitSelection getResult();

    /** The repository as read last (read now if asked and not read yet); null if none. */
    @Nullable
    default CommentCharProvider getRepo(boolean read) {
        // With this default no repository is known, so getRef always returns null unless this is
        // overridden.
        return null;
    }

    /**
     * The selected commit as a merge source; null if none is selected, or if it is HEAD's commit and {@code head} is false.
     * {@code read} reads the repository if it is not read yet.
     */
    @Nullable
    default CommitRef getRef(boolean head, boolean read) {
        final CommitSelection selection = getResult();
        final CommentCharProvider repo = getRepo(read);
        // The negation applies only to head, so the HEAD test counts only when head is false. A
        // missing selection, commit or repository gives null even when head is true.
        if (selection == null || selection.commit == null || repo == null || !head && selection.commit.equals(repo.getHead())) {
            return null;
        }
        return new CommitRef(selection.commit);
    }

    /** What is told once an action on the selection is done. */
    @NotNull
    Handler getHandler();

    interface Handler {
        void finish();
    }
}
