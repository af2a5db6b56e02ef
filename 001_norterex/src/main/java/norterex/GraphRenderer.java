package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Renders the refs of the refs view: by name, remote branches without their remote, the current branch marked, each in its kind's color. */
final class GraphRenderer extends BaseRenderer {

    @NotNull
    private final ThemeColors colors;
    /** The refs shown, set with the rows. */
    @Nullable
    RefSnapshot snapshot;
    @Nullable
    ViewState policy;

    GraphRenderer(@NotNull ThemeColors colors, @NotNull Color borderColor, @NotNull Color aheadBehindColor, @NotNull Composite container) {
        super("Branches and Tags");
        this.colors = colors;
    }

    @NotNull
    String labelOf(@NotNull RefEntry entry) {
        final RefName ref = entry.getRefName();
        // Remote refs show their branch name without the remote; other refs show the entry's name.
        final String name = ref.isRemote() ? ref.getBranchName() : entry.getName();
        // Marks only the identical entry of the current snapshot, never HEAD itself. The branch
        // "main" shows as "main (HEAD)".
        return snapshot != null && entry == snapshot.getCurrentBranch() && !ref.isHead() ? name + " (HEAD)" : name;
    }

    @Override
    protected void render(@NotNull Object row, @NotNull TextBuilder output) {
        output.append(labelOf((RefEntry) row));
    }

    @Override
    public int compare(@NotNull Object a, @NotNull Object b, boolean ascending) {
        // Sorts by the shown label, so a remote's "main" sorts next to the local "main".
        // Descending only negates the order.
        final int order = labelOf((RefEntry) a).compareTo(labelOf((RefEntry) b));
        return ascending ? order : -order;
    }

    @NotNull
    @Override
    public Color getForeground(@NotNull Object row) {
        final RefEntry entry = (RefEntry) row;
        // Checked first, so HEAD takes its own color even if it is also a tag or remote.
        if (entry.getRefName().isHead()) {
            return colors.getHeadColor();
        }
        // A tag's color comes before a remote's, and a local branch's is the fallback.
        return entry.isTag() ? colors.getTagColor() : entry.getRefName().isRemote() ? colors.getRemoteColor(false) : colors.getLocalColor(false);
    }
}
