package norterex;

import java.nio.charset.Charset;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line of a file revision in a blame: its text and where it comes from. A line taken over unchanged from an older revision
 * answers as that line does there (so that what is learned there later, e.g. from a merged branch, shows here too), unless
 * its source is set here.
 */
public final class Line {

    @NotNull
    private final Annotation2 owner;
    private final int index;
    @NotNull
    private final ContentLine text;
    @Nullable
    private final Line previous;
    /**
     * Decides whether the fields below answer or the previous line does; they are unset until
     * setSource.
     */
    private boolean sourceSet;
    private Annotation2 source;
    private int sourceLine;
    private UrlBuilder sourcePath;
    private BlameLine sourceCommit;
    private Date sourceTime;
    private LineChange sourceChange;

    Line(@NotNull Annotation2 owner, int index, @NotNull ContentLine text, @Nullable Line previous) {
        this.owner = owner;
        this.index = index;
        this.text = text;
        this.previous = previous;
    }

    @NotNull
    public String getText(@NotNull Charset charset) {
        return new String(text.getBytes(), charset);
    }

    @NotNull
    Annotation2 getOwner() {
        return owner;
    }

    int getIndex() {
        return index;
    }

    /** The same line in the revision this one was taken over from; null if it was changed here. */
    @Nullable
    Line getPrevious() {
        return previous;
    }

    /** Where the line was last changed along the first parents. */
    @NotNull
    public LineChange getChange() {
        // Follows previous to the first line that is not taken over; a line unchanged over three
        // revisions reports the oldest one.
        return previous != null ? previous.getChange() : new LineChange(owner.getDetails().getRevision(), index);
    }

    /** The revision the line comes from. */
    @NotNull
    public Annotation2 getSource() {
        // An own source wins, then the previous line's, then this line's own revision; the chain
        // is walked on every call.
        return sourceSet ? source : previous != null ? previous.getSource() : owner;
    }

    /** The line's index in its source. */
    public int getSourceLine() {
        return sourceSet ? sourceLine : previous != null ? previous.getSourceLine() : index;
    }

    @NotNull
    public UrlBuilder getSourcePath() {
        return sourceSet ? sourcePath : previous != null ? previous.getSourcePath() : owner.getDetails().getRevision().getPath();
    }

    /** The commit of the source. */
    @NotNull
    public BlameLine getSourceCommit() {
        return sourceSet ? sourceCommit : previous != null ? previous.getSourceCommit() : owner.getDetails().getLine();
    }

    @NotNull
    public Date getSourceTime() {
        return sourceSet ? sourceTime : previous != null ? previous.getSourceTime() : owner.getDetails().getLine().getDate();
    }

    @NotNull
    public LineChange getSourceChange() {
        // Without an own source anywhere on the chain, this equals getChange().
        return sourceSet ? sourceChange : previous != null ? previous.getSourceChange() : getChange();
    }

    /** Takes the source of another line (e.g. the same line of a merged branch). */
    public void setSource(@NotNull Annotation2 source, int sourceLine, @NotNull UrlBuilder sourcePath, @NotNull BlameLine sourceCommit,
                          @NotNull Date sourceTime, @NotNull LineChange sourceChange) {
        this.source = source;
        this.sourceLine = sourceLine;
        this.sourcePath = sourcePath;
        this.sourceCommit = sourceCommit;
        this.sourceTime = sourceTime;
        this.sourceChange = sourceChange;
        // The flag goes last, so the getters only switch once every field is set.
        sourceSet = true;
        // Lets the owner invalidate its nodes, as this line's source has changed.
        owner.invalidateNodes();
    }

    @Override
    public String toString() {
        return owner.getDetails().getRevision() + ":" + index + " from " + getSourceCommit().getId() + ":" + getSourcePath() + ":" + getSourceLine();
    }
}
