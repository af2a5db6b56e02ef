package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit of a log graph as its row shows it: the commit read from the repository, and the parts it stands for. */
public final class GraphEntry implements LogEntry {

    @NotNull
    private final BlameLine line;
    @NotNull
    private final Commit commit;
    private final int topoIndex;
    @NotNull
    private final GraphPart[] parts;
    @Nullable
    private String bisectState;

    public GraphEntry(@NotNull BlameLine line, @NotNull Commit commit, int topoIndex, @NotNull GraphPart... parts) {
        this.line = line;
        this.commit = commit;
        this.topoIndex = topoIndex;
        // The parts array is kept as given, not copied, so later changes by the caller show here.
        this.parts = parts;
    }

    @NotNull
    @Override
    public ObjectId getId() {
        // The id, parents and subject come from the read line, not from the commit.
        return line.getId();
    }

    @NotNull
    @Override
    public Commit getCommit() {
        return commit;
    }

    @NotNull
    @Override
    public ObjectId[] getParents() {
        // A new array on each call, so callers may change it freely.
        return line.getParents().toArray(new ObjectId[0]);
    }

    @NotNull
    @Override
    public String getSubject() {
        return line.getSummary();
    }

    @Override
    public int getTopoIndex() {
        return topoIndex;
    }

    @NotNull
    public BlameLine getLine() {
        return line;
    }

    @NotNull
    public GraphPart[] getParts() {
        return parts;
    }

    /** The commit's mark in the running bisect; null if none. */
    @Nullable
    public String getBisectState() {
        return bisectState;
    }

    @Override
    public void setBisectState(@Nullable String state) {
        // The only field that changes after construction; null clears the mark.
        this.bisectState = state;
    }
}
