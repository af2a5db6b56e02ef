/*
 * Holds a fixed palette for drawing commit entries: six file states (normal, added, modified,
 * removed, conflict, ignored), each with a plain, selected and focused shade, plus four panel
 * colors. Each state getter picks the shade from the selected and focused flags, and selection
 * takes precedence over focus.
 */
package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * All fields are final and there are no setters, so a different palette means building a new
 * instance.
 */
public class CommitColors {
    private final Color normal;
    private final Color normalSelected;
    private final Color normalFocused;
    private final Color added;
    private final Color addedSelected;
    private final Color addedFocused;
    private final Color modified;
    private final Color modifiedSelected;
    private final Color modifiedFocused;
    private final Color removed;
    private final Color removedSelected;
    private final Color removedFocused;
    private final Color conflict;
    private final Color conflictSelected;
    private final Color conflictFocused;
    private final Color ignored;
    private final Color ignoredSelected;
    private final Color ignoredFocused;
    private final Color background;
    private final Color foreground;
    private final Color border;
    private final Color shadow;

    /**
     * Takes the 22 colors in field order: three per state as plain, selected and focused, then
     * background, foreground, border and shadow. The arguments are positional and all of one type,
     * so the compiler does not catch two that are swapped. References are stored as given, with no
     * null checks.
     */
    public CommitColors(Color normal, Color normalSelected, Color normalFocused,
                        Color added, Color addedSelected, Color addedFocused,
                        Color modified, Color modifiedSelected, Color modifiedFocused,
                        Color removed, Color removedSelected, Color removedFocused,
                        Color conflict, Color conflictSelected, Color conflictFocused,
                        Color ignored, Color ignoredSelected, Color ignoredFocused,
                        Color background, Color foreground, Color border, Color shadow) {
        this.normal = normal;
        this.normalSelected = normalSelected;
        this.normalFocused = normalFocused;
        this.added = added;
        this.addedSelected = addedSelected;
        this.addedFocused = addedFocused;
        this.modified = modified;
        this.modifiedSelected = modifiedSelected;
        this.modifiedFocused = modifiedFocused;
        this.removed = removed;
        this.removedSelected = removedSelected;
        this.removedFocused = removedFocused;
        this.conflict = conflict;
        this.conflictSelected = conflictSelected;
        this.conflictFocused = conflictFocused;
        this.ignored = ignored;
        this.ignoredSelected = ignoredSelected;
        this.ignoredFocused = ignoredFocused;
        this.background = background;
        this.foreground = foreground;
        this.border = border;
        this.shadow = shadow;
    }

    /**
     * Selected wins over focused: (true, true) returns normalSelected, (false, true) returns
     * normalFocused, and only (false, false) returns normal. The other five state getters follow
     * the same order.
     */
    public Color getNormalColor(boolean selected, boolean focused) {
        if (selected) {
            return normalSelected;
        }
        if (focused) {
            return normalFocused;
        }
        return normal;
    }

    /**
     * Same precedence as getNormalColor, so the focused shade is reachable only while the entry is
     * unselected.
     */
    public Color getAddedColor(boolean selected, boolean focused) {
        if (selected) {
            return addedSelected;
        }
        if (focused) {
            return addedFocused;
        }
        return added;
    }

    public Color getModifiedColor(boolean selected, boolean focused) {
        if (selected) {
            return modifiedSelected;
        }
        if (focused) {
            return modifiedFocused;
        }
        return modified;
    }

    public Color getRemovedColor(boolean selected, boolean focused) {
        if (selected) {
            return removedSelected;
        }
        if (focused) {
            return removedFocused;
        }
        return removed;
    }

    public Color getConflictColor(boolean selected, boolean focused) {
        if (selected) {
            return conflictSelected;
        }
        if (focused) {
            return conflictFocused;
        }
        return conflict;
    }

    public Color getIgnoredColor(boolean selected, boolean focused) {
        if (selected) {
            return ignoredSelected;
        }
        if (focused) {
            return ignoredFocused;
        }
        return ignored;
    }

    /**
     * The four panel colors are returned as stored, whatever the selection or focus.
     */
    public Color getBackground() {
        return background;
    }

    public Color getForeground() {
        return foreground;
    }

    public Color getBorder() {
        return border;
    }

    public Color getShadow() {
        return shadow;
    }
}
