package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of the ref lists for a commit that the reflog of refs/stash names rather than a branch or tag (a stash); it is listed
 * under its {@link #toString()}, and describes itself for tooltips and details.
 */
public abstract class BaseRefEntry extends RefEntry {

    private static final RefName STASH = RefName.of("refs/stash");

    @NotNull
    private final BlameLine commit;

    protected BaseRefEntry(@NotNull BlameLine commit) {
        this.commit = commit;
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
        return commit;
    }

    @NotNull
    @Override
    public BlameLine getLine() {
        return commit;
    }

    @NotNull
    @Override
    public RefName getRefName() {
        return STASH;
    }

    @NotNull
    @Override
    public String getName() {
        return toString();
    }

    @NotNull
    @Override
    public String getFullName() {
        return toString();
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isTag() {
        return false;
    }

    @Override
    public boolean isMapped() {
        return false;
    }

    @NotNull
    @Override
    public Object getValue() {
        return this;
    }
}
