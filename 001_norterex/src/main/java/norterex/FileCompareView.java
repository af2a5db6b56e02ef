package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Two texts side by side, syntax-highlighted (by the {@link StyleLines} language of the file's extension) with their changed
 * lines marked; next and previous change step through the changes. A side with a document can be edited and saved to its file.
 */
final class FileCompareView implements ViewComponent, DiffSource {

    /**
     * Background of lines a change covers on this side.
     */
    private static final Color CHANGED = new Color(255, 228, 196);
    /**
     * Background of the line where the other side has lines and this side has none.
     */
    private static final Color EMPTY = new Color(235, 235, 235);

    @Nullable
    private final FileDocument leftDocument;
    @Nullable
    private final FileDocument rightDocument;
    @NotNull
    private final CompareFrame frame;
    @NotNull
    private final ComparePreferences options;
    @NotNull
    private final DialogResultHandler handler;
    private StyledText left;
    private StyledText right;
    @NotNull
    private List<Chunk> chunks = List.of();
    private TextLines leftLines = TextLines.of(List.of());
    private TextLines rightLines = TextLines.of(List.of());
    /**
     * -1 means no change is selected, so navigate(1) selects the first.
     */
    private int current = -1;
    /**
     * True while show fills the texts, so the Modify events from setText are not taken for edits.
     */
    private boolean showing;
    private boolean modified;
    @Nullable
    private Path leftFile;
    @Nullable
    private Path rightFile;

    FileCompareView(@Nullable FileDocument leftDocument, @Nullable FileDocument rightDocument, @NotNull CompareFrame frame,
                    @NotNull ComparePreferences options, @NotNull DialogResultHandler handler) {
        this.leftDocument = leftDocument;
        this.rightDocument = rightDocument;
        this.frame = frame;
        this.options = options;
        this.handler = handler;
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        final SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
        left = createText(sash);
        right = createText(sash);
        return sash;
    }

    @Override
    public void show(@NotNull FileLoadResult leftResult, boolean leftEditable, @NotNull FileLoadResult rightResult, boolean rightEditable) {
        showing = true;
        leftLines = leftResult.getLines();
        rightLines = rightResult.getLines();
        try {
            // If the diff fails there are no chunks and the message goes to the status; both texts
            // are still shown.
            chunks = DiffHelper.diff(leftLines, rightLines, options.getSettings(), false, true).getChunks();
        } catch (DiffException e) {
            chunks = List.of();
            frame.setStatus(e.getMessage());
        }
        current = -1;
        fill(left, leftResult.getText(), leftEditable, leftLines, frame.getLeft().getName(), true);
        fill(right, rightResult.getText(), rightEditable, rightLines, frame.getRight().getName(), false);
        showing = false;
        // Filling the texts is no edit.
        modified = false;
    }

    /** The files the editable sides are saved to (null: not saved). */
    void setFiles(@Nullable Path leftFile, @Nullable Path rightFile) {
        this.leftFile = leftFile;
        this.rightFile = rightFile;
    }

    boolean isBusy() {
        return showing;
    }

    boolean isModified() {
        return modified;
    }

    /** Saves the edited sides to their files, then runs the runnable; a failed save is reported and stops. */
    void saveAndRun(@NotNull Runnable runnable) {
        try {
            // A side is saved only if it has both a document and a file. An IOException on the
            // left side skips the right one, keeps modified set and does not run the runnable.
            if (leftDocument != null && leftFile != null) {
                leftDocument.save(left.getText());
            }
            if (rightDocument != null && rightFile != null) {
                rightDocument.save(right.getText());
            }
        } catch (IOException e) {
            ErrorReporter.report(e, true, handler);
            return;
        }
        modified = false;
        runnable.run();
    }

    /** The changes between the sides as last shown. */
    @NotNull
    List<Chunk> getChunks() {
        return chunks;
    }

    @NotNull
    TextLines getLines(boolean leftSide) {
        return leftSide ? leftLines : rightLines;
    }

    @Override
    public boolean isActive() {
        // False before createControl, while left is still null.
        return left != null && !left.isDisposed();
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        // createControl must have run first.
        left.addFocusListener(listener);
        right.addFocusListener(listener);
    }

    /** Selects the change {@code step} changes on from the selected one, both sides scrolled to it. */
    @Override
    public boolean navigate(int step) {
        // step may be negative. Out of range, nothing changes and false comes back. With 3 changes
        // and the third selected, navigate(1) gives 3 and returns false.
        final int next = current + step;
        if (next < 0 || next >= chunks.size()) {
            return false;
        }
        current = next;
        final Chunk chunk = chunks.get(current);
        reveal(left, chunk.getBeforeStart());
        reveal(right, chunk.getAfterStart());
        // Counted from 1, as in "Change 1 of 3".
        frame.setStatus("Change " + (current + 1) + " of " + chunks.size());
        return true;
    }

    @Override
    public void showMessage(int step, String message) {
        frame.setStatus(message);
    }

    @NotNull
    private StyledText createText(@NotNull Composite parent) {
        final StyledText text = new StyledText(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        text.setFont(parent.getDisplay().getSystemFont());
        // |= keeps modified set until a save or the next show.
        text.addListener(SWT.Modify, event -> modified |= !showing);
        return text;
    }

    private static void reveal(@NotNull StyledText text, int line) {
        final int row = Math.min(line, Math.max(0, text.getLineCount() - 1));
        text.setCaretOffset(text.getOffsetAtLine(row));
        // Leaves up to three lines above the change in view.
        text.setTopIndex(Math.max(0, row - 3));
    }

    private void fill(@NotNull StyledText text, @NotNull String content, boolean editable, @NotNull TextLines lines, @NotNull String name,
                      boolean leftSide) {
        text.setText(content);
        text.setEditable(editable);
        final Highlighter language = languageOf(name);
        // Without a language, or with no lines, the text keeps its plain colours.
        if (language != null && lines.size() > 0) {
            final Style[][] styles = StyleLines.tokenStyles(lines, language);
            final List<StyleRange> ranges = new ArrayList<>();
            // The styles may cover more rows or longer rows than the text, so both are clipped to
            // the text.
            for (int row = 0; row < Math.min(styles.length, text.getLineCount()); row++) {
                final int length = Math.min(styles[row].length, text.getLine(row).length());
                final Color[] colors = StyleLines.colorsFor(styles[row], length, style -> colorOf(text, style));
                final int offset = text.getOffsetAtLine(row);
                // A run of characters with the same colour (compared by reference) becomes one
                // range. Colours [A, A, none, B] give ranges (0, 2, A) and (3, 1, B).
                for (int start = 0, end; start < length; start = end) {
                    end = start + 1;
                    while (end < length && colors[end] == colors[start]) {
                        end++;
                    }
                    if (colors[start] != null) {
                        ranges.add(new StyleRange(offset + start, end - start, colors[start], null));
                    }
                }
            }
            // Replaces any ranges set before.
            text.setStyleRanges(ranges.toArray(new StyleRange[0]));
        }
        // Uses the chunks that show computed before it filled the texts.
        for (Chunk chunk : chunks) {
            final int start = leftSide ? chunk.getBeforeStart() : chunk.getAfterStart();
            final int end = leftSide ? chunk.getBeforeEnd() : chunk.getAfterEnd();
            if (end > start) {
                text.setLineBackground(start, Math.min(end, text.getLineCount()) - start, CHANGED);
            } else if (start < text.getLineCount()) {
                text.setLineBackground(start, 1, EMPTY);
            }
        }
    }

    /** The language whose extensions include the name's; null if none does. */
    @Nullable
    private static Highlighter languageOf(@NotNull String name) {
        // A name without a dot is taken whole: "Makefile" gives "makefile" and "a.tar.gz" gives
        // "gz". Locale.ROOT keeps the case folding the same in every locale.
        final String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // The first language that lists the extension wins.
        for (Object language : StyleLines.all()) {
            if (StyleLines.extensionsOf((Highlighter) language).contains(extension)) {
                return (Highlighter) language;
            }
        }
        return null;
    }

    @Nullable
    private static Color colorOf(@NotNull StyledText text, @NotNull Style style) {
        final int color = switch (style) {
            case KEYWORD -> SWT.COLOR_DARK_BLUE;
            case TYPE, ANNOTATION, PREPROCESSOR -> SWT.COLOR_DARK_CYAN;
            case STRING, ESCAPE -> SWT.COLOR_DARK_GREEN;
            case COMMENT -> SWT.COLOR_DARK_GRAY;
            case LITERAL -> SWT.COLOR_DARK_MAGENTA;
            case TAG, ATTRIBUTE, MARKUP -> SWT.COLOR_DARK_RED;
            default -> SWT.NONE;
        };
        // SWT.NONE means no colour, so the character keeps the default foreground.
        return color != SWT.NONE ? text.getDisplay().getSystemColor(color) : null;
    }
}
