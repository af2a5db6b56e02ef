/*
 * Builds the header of the blame view for the current file. The file's origin key gives a
 * revision, which is looked up as a node in the file's blame graph. buildView skips the work when
 * the looked-up key and the in-progress flag match the previous build and no update is forced.
 * Otherwise it adds a label and the commit details to the header state and returns the author
 * name, email, formatted date and colors. setInProgress changes the flag and calls refresh.
 */
package norterex;

import java.util.Objects;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class BlameHeader extends BaseView {
    @NotNull
    private final CommitBlameCache blameCache;
    private OriginKey lastRevision;
    private boolean lastInProgress;
    private final FileModel file;
    private boolean inProgress;

    public BlameHeader(
        @NotNull FileModel file,
        @NotNull GravatarCache gravatarCache,
        @NotNull ActionContext context,
        @NotNull Runnable viewListener,
        @NotNull CommitBlameCache blameCache,
        @NotNull Composite parent
    ) {
        super(gravatarCache, context, viewListener, "no file selected", parent);
        this.file = file;
        this.blameCache = blameCache;
    }

    @Override
    protected BlameHeaderContent buildView(
        HeaderState state,
        boolean forceUpdate,
        @NotNull Composite parent
    ) {
        OriginKey key = file.getOriginKey();
        CommitBlameGraph blameGraph = file.getBlameGraph();

        Revision revision = key.getFile();
        Annotation2 annotation = (revision != null && blameGraph != null)
            ? blameGraph.findNode(revision)
            : null;

        // Only a found annotation keeps the key, so every state without one compares as null;
        // moving from one unannotated file to another is skipped unless the flag changed or
        // forceUpdate is set.
        OriginKey extractedKey = annotation != null ? key : null;
        Color colors = blameCache.getColors(key.getCommit());

        if (
            !forceUpdate
            && Objects.equals(extractedKey, lastRevision)
            && inProgress == lastInProgress
        ) {
            return null;
        }
        // Remembered before any controls are added, so the next call compares against this build.
        lastRevision = extractedKey;
        lastInProgress = inProgress;

        state.addControl(HeaderFactory.createLabel(
            "Blame " + (lastInProgress ? "(" + Strings.localize("in progress") + ")" : "for"),
            parent,
            "blameHeader"
        ));
        state.setSpan(1);

        String name;
        String email;
        String time;
        // Without an annotation the details are cleared, yet colors still come from the key's
        // commit.
        if (annotation == null) {
            showDetails(null, null, null, null, state);
            name = null;
            email = null;
            time = null;
        } else {
            BlameLine line = annotation.getDetails().getLine();

            showDetails(
                revision.getPath(),
                line.getId(),
                line.getMessage(),
                file.getRefIndex().getOnRefs(revision),
                state
            );

            name = line.getAuthorName();
            email = line.getAuthorEmail();
            time = Dates.format(line.getDate());
        }

        return new BlameHeaderContent(name, email, time, colors);
    }

    /**
     * After this, inProgress differs from lastInProgress until the next build, so that build does
     * not return early.
     */
    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        refresh();
    }
}
