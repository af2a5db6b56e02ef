package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A commit of a rewritten history: a commit picked as it is, or commits combined into one. */
final class RewriteItem {

    @NotNull
    private final List<ObjectId> commits;
    @NotNull
    private final List<ObjectId> fixups;

    private RewriteItem(@NotNull List<ObjectId> commits, @NotNull List<ObjectId> fixups) {
        this.commits = commits;
        this.fixups = fixups;
    }

    @NotNull
    static RewriteItem pick(@NotNull ObjectId commit) {
        return new RewriteItem(List.of(commit), List.of());
    }

    /** The commits in this order as one commit with their messages joined; the fixups' changes go in too, their messages don't. */
    @NotNull
    static RewriteItem combine(@NotNull List<ObjectId> commits, @NotNull List<ObjectId> fixups) {
        // Copies, so later changes to the caller's lists leave the item alone; null ids are
        // rejected here.
        return new RewriteItem(List.copyOf(commits), List.copyOf(fixups));
    }

    @NotNull
    List<ObjectId> getCommits() {
        return commits;
    }

    /** The lines of an interactive rebase's todo list that make it. */
    @NotNull
    String toTodo() {
        final StringBuilder todo = new StringBuilder();
        for (ObjectId commit : commits) {
            // The first commit is picked and the rest squashed into it, e.g. a, b with fixup c
            // give "pick a", "squash b", "fixup c".
            todo.append(todo.isEmpty() ? "pick " : "squash ").append(commit.getName()).append('\n');
        }
        // Fixups come after all commits, so they fold into the combined commit.
        fixups.forEach(commit -> todo.append("fixup ").append(commit.getName()).append('\n'));
        return todo.toString();
    }
}
