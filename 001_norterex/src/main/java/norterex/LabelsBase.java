package norterex;

/** The texts a changes view shows about what the next commit does: a new commit, or amending the last one. */
abstract class LabelsBase {

    /**
     * False until set, so labels start out describing a new commit.
     */
    private boolean amending;

    /** Whether the next commit amends the last one. */
    public final boolean isAmending() {
        return amending;
    }

    public final void setAmending(boolean amending) {
        this.amending = amending;
    }

    /**
     * Each text may differ depending on isAmending.
     */
    public abstract String getTitle();

    public abstract String getHint();

    public abstract String getTooltip();

    public abstract String getDescription();

    public abstract String getLabel();

    public abstract String getButtonText();
}
