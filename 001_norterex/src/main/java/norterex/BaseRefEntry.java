package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of the ref lists for a commit that the reflog of refs/stash names rather than a branch or tag (a stash); it is listed
 * under its {@link #toString()}, and describes itself for tooltips and details.
 */
public abstract class BaseRefEntry extends PlainRefEntry {

    /**
     * Every entry carries refs/stash as its ref; the commit tells entries apart.
     */
    private static final RefName STASH = RefName.of("refs/stash");

    protected BaseRefEntry(@NotNull BlameLine commit) {
        super(commit, STASH);
    }

    /** Tells entries apart across refreshes. */
    public abstract String getId();

    /** Whether a branch or tag keeps the commit. */
    public abstract boolean isCommitBacked();

    public abstract void describe(@NotNull ItemInfo info, @NotNull TextBuilder text, @NotNull ActionContext context);

    @Nullable
    public abstract String getToolTip();

    protected abstract void addDetails(@NotNull List<LabelWithContent> details, @NotNull ActionContext context);

    @NotNull
    protected static LabelWithContent detailRow(@NotNull String label, @NotNull String content) {
        return new LabelWithContent(label, content);
    }

    @NotNull
    public BlameLine getCommitInfo() {
        // The commit given to the constructor.
        return getLine();
    }

    @NotNull
    @Override
    public String getName() {
        // Name and full name are both the listed text, so subclasses define what shows through
        // toString().
        return toString();
    }

    @NotNull
    @Override
    public String getFullName() {
        return toString();
    }

    @Override
    public boolean isLocal() {
        // Always local.
        return true;
    }
}
