/*
 * Moves to the next or previous change in whichever of four sources is active, stepping by +1
 * forward and -1 backward. The sources are tried in a fixed order (diffs, stashes, comments,
 * annotations), and only the first active one is navigated. The action registers itself as focus
 * listener on the diff, stash and comment sources and re-runs update on each focus change.
 */
package norterex;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class NextChangeAction extends ChangeAction implements FocusListener {
    private final DiffSource diffs;
    private final StashSource stashes;
    private final CommentSource comments;
    private final AnnotationSource annotations;
    private final int step;

    public static ChangeAction forward(
        DiffSource d,
        StashSource s,
        CommentSource c,
        AnnotationSource a
    ) {
        return new NextChangeAction(d, s, c, a, 1);
    }

    public static ChangeAction backward(
        DiffSource d,
        StashSource s,
        CommentSource c,
        AnnotationSource a
    ) {
        return new NextChangeAction(d, s, c, a, -1);
    }

    private NextChangeAction(
        DiffSource diffs,
        StashSource stashes,
        CommentSource comments,
        AnnotationSource annotations,
        int step
    ) {
        this.diffs = diffs;
        this.stashes = stashes;
        this.comments = comments;
        this.annotations = annotations;
        this.step = step;

        diffs.addFocusListener(this);
        stashes.addFocusListener(this);
        comments.addFocusListener(this);
        // Called last, once every field is set, since isEnabled reads all four sources.
        update();
    }

    @Override
    protected boolean isEnabled() {
        return diffs.isActive() || stashes.isActive() || comments.isActive() || annotations.isActive();
    }

    @Override
    protected final void perform() {
        // With diffs and comments both active, only diffs move; later sources are not consulted.
        if (diffs.isActive()) {
            if (diffs.navigate(step)) {
                return;
            }
            // If navigate reports no further change, the message is shown and control falls
            // through to Hook.notifyNoAction, which also runs when no source is active.
            diffs.showMessage(step, "No more changes.");
        } else if (stashes.isActive()) {
            if (stashes.navigate(step)) {
                return;
            }
            stashes.showMessage(step, "No more changes.");
        } else if (comments.isActive()) {
            if (comments.navigate(step)) {
                return;
            }
            comments.showMessage(step, "No more changes.");
        } else if (annotations.isActive()) {
            if (annotations.navigate(step)) {
                return;
            }
            annotations.showMessage(step, "No more changes.");
        }

        Hook.notifyNoAction();
    }

    /**
     * {@inheritDoc}
     *
     * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
     */
    @Override
    public void focusGained(FocusEvent e) {
        update();
    }

    /**
     * {@inheritDoc}
     *
     * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
     */
    @Override
    public void focusLost(FocusEvent e) {
        update();
    }
}
