package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Result of replacing some lines in a given {@link Document} on a given {@link DiffSide}.
 */
class LineReplacement {

  /** Logger instance */
  private static final Logger log = LoggerFactory.getLogger("sc.changesview");

  /** The document with replaced lines. */
  private final Document document;

  /** The file side. */
  private final FileSide side;

  /** The new line state. */
  private final LinesAndSource lineState;

  /** The new selection mask. */
  private final LineMask selection;

  private LineReplacement(Document document, FileSide side, LinesAndSource lineState, LineMask selection) {
    this.document = document;
    this.side = side;
    this.lineState = lineState;
    this.selection = selection;
  }

  /**
   * Replaces the lines {@code [dstRawFrom, dstRawTo)} on the given {@link DiffSide} of the document with new lines
   * and recomputes the affected line ranges, highlights and the selection mask.
   *
   * @param document - the document
   * @param fileSide - the file side, must be valid
   * @param dstRawFrom - first line to replace
   * @param dstRawTo - end (exclusive) of the lines to replace
   * @param newLines - new lines
   * @param lineState - the current line ranges and their source
   * @param diffSide - the side of lines being replaced
   * @param selection - the current line selection mask
   * @param fullContext - passed on to {@link LineMask#create}
   * @param compactOptions - passed on to {@link LineMask#create}
   * @param updateSelection - if true, the new lines are marked in the selection mask and all other lines keep
   * their previous state
   * @param contextSize - maximum number of characters on each side of a changed range to still compare it in detail
   * @return the computed line replacement
   */
  public static LineReplacement replaceLines(@NotNull Document document, @NotNull FileSide fileSide, int dstRawFrom, int dstRawTo, @NotNull List newLines, @NotNull LinesAndSource lineState, @NotNull DiffSide diffSide, @NotNull LineMask selection, boolean fullContext, @NotNull CompactOptions compactOptions, boolean updateSelection, int contextSize) {
    // The side must be valid and the replaced range must not be reversed.
    Check.isTrue(fileSide.isValid());
    Check.isTrue(dstRawFrom <= dstRawTo, () -> "dstRawFromTo.2;dstRawFrom=" + dstRawFrom + ";dstRawTo=" + dstRawTo);

    List srcLines = document.getLines(diffSide);
    TextLines srcLines2 = TextLines.of(document.getLines(diffSide.opposite()));
    // A subList view; throws if the range lies outside the source lines.
    List removedLines = srcLines.subList(dstRawFrom, dstRawTo);
    if (log.isDebugEnabled()) {
      log.debug("Replacing lines on " + diffSide);
      removedLines.forEach((Consumer<String>) s -> log.debug("- " + Escaper.escape(s, false)));
      newLines.forEach((Consumer<String>) s -> log.debug("+ " + Escaper.escape(s, false)));
    }
    List header = srcLines.subList(0, dstRawFrom);

    List tail = srcLines.subList(dstRawTo, srcLines.size());
    // Happens when the replacement reaches the end of the document and is empty or ends in a blank
    // line. One more empty line is then appended.
    if ((newLines.size() >= 1 && BlankLines.isBlank((String) newLines.getLast()) && tail.isEmpty()) || (newLines.isEmpty() && tail.isEmpty())) {
      // Copied so the caller's list is never modified.
      newLines = new ArrayList(newLines);
      newLines.add("");
    }
    List collector = new ArrayList();
    collector.addAll(header);
    collector.addAll(newLines);
    collector.addAll(tail);
    TextLines modifiedSrcContent = TextLines.of(collector);
    // The change window starts as the whole document on both sides and is narrowed by the loop.
    int left = 0;
    int right = document.getLineCount(diffSide);
    int other = 0;
    int rawOther = document.getLineCount(diffSide.opposite());
    int newCount = newLines.size();
    // Replacing 2 lines with 5 gives diff 3; only the edited side's indices shift.
    int diff = newCount - removedLines.size();
    int shiftLeft = diffSide.isLeft() ? diff : 0;
    int shiftRight = diffSide.isLeft() ? 0 : diff;
    List removedIntervals = new ArrayList();
    List shiftedIntervals = new ArrayList();
    boolean foundLeft = false;
    // Ranges ending strictly before the edit are kept and pull the window start forward. Ranges
    // starting after it are shifted and cap the window end. All others are merged into the window
    // and not kept.
    for (LineRange interval : (List<LineRange>) Check.notNull(lineState.getItems())) {
      int left2 = interval.getStart(diffSide);
      // Range ends are inclusive; +1 makes them exclusive.
      int right2 = interval.getEnd(diffSide) + 1;
      int other2 = interval.getStart(diffSide.opposite());
      int rawOther2 = interval.getEnd(diffSide.opposite()) + 1;
      Check.isTrue(right2 >= left2);
      Check.isTrue(rawOther2 >= other2);
      // A range ending exactly at dstRawFrom counts as touching and is merged.
      if (right2 < dstRawFrom) {
        removedIntervals.add(interval);
        left = Math.max(left2, right2);
        other = Math.max(other2, rawOther2);
      } else if (left2 > dstRawTo && left2 > dstRawFrom) {
        shiftedIntervals.add(new LineRange(interval.getLeftStart() + shiftLeft, interval.getLeftEnd() + shiftLeft, interval.getRightStart() + shiftRight, interval.getRightEnd() + shiftRight));
        right = Math.min(right, left2);
        rawOther = Math.min(rawOther, other2);
      } else {
        // Only the first overlapping range sets the window start.
        if (left2 <= dstRawFrom && !foundLeft) {
          left = left2;
          other = other2;
          foundLeft = true;
        }
        // Every overlapping range reaching dstRawTo extends the window end.
        if (right2 >= dstRawTo) {
          right = right2;
          rawOther = rawOther2;
        }
      }
    }
    List modifiedLineRanges = new ArrayList(removedIntervals);
    Check.isTrue(left >= 0 && right < Integer.MAX_VALUE && other >= 0 && rawOther < Integer.MAX_VALUE);
    // Window end in the modified text, e.g. window [3, 8) with 2 lines replaced by 5 ends at 11.
    int dstRawTo2 = right + diff;
    TextLines newArray = modifiedSrcContent.subLines(left, dstRawTo2);
    LineRange range;
    // If the new window text equals the opposite side's window, no changed range is added. The
    // merged ranges then simply disappear.
    if (!newArray.equals(srcLines2.subLines(other, rawOther))) {
      if (diffSide.isLeft()) {
        // Ranges list left-side indices first and use inclusive ends, hence -1.
        LineRange lineRange = new LineRange(left, dstRawTo2 - 1, other, rawOther - 1);
        range = lineRange;
      } else {
        LineRange lineRange2 = new LineRange(other, rawOther - 1, left, dstRawTo2 - 1);
        range = lineRange2;
      }
      LineRange lineRange3 = range;
      modifiedLineRanges.add(lineRange3);
    } else {
      range = null;
    }
    modifiedLineRanges.addAll(shiftedIntervals);
    // Equals the opposite window size, so collectLists clears those chunk slots without changing
    // the array length.
    int numNewLeft = rawOther - other;
    List[] leftListArray = collectLists(document, left, right, newArray.size(), false, diffSide);
    List[] rightChunks = collectLists(document, other, rawOther, numNewLeft, false, diffSide.opposite());
    Style[][] leftRows;
    // The window text matches the opposite side, so its styles can be reused as they are.
    if (range == null) {
      leftRows = copyRows(other, rawOther, document, diffSide.opposite());
    } else {
      // Plain styles for the changed window; applyRangeChanges may split the range.
      leftRows = buildStyleRows(newArray);
      modifiedLineRanges = applyRangeChanges(document, modifiedSrcContent, leftListArray, srcLines2, rightChunks, DiffOptions.defaultHighlighter(), range, modifiedLineRanges, diffSide, contextSize, lineState.getSource());
    }
    Style[][] rows = replaceRows(document, left, right, leftRows, diffSide);
    // An empty replacement at [0, 0) copies all opposite rows. This requires the opposite side to
    // have at least one line.
    Style[][] rows2 = replaceRows(document, 0, 0, new Style[0][], diffSide.opposite());
    Highlighter highlighter = document.getHighlighter();
    Document document2 = diffSide.isLeft() ? Document.create(modifiedSrcContent, srcLines2, rows, rows2, modifiedLineRanges, leftListArray, rightChunks, highlighter, fileSide) : Document.create(srcLines2, modifiedSrcContent, rows2, rows, modifiedLineRanges, rightChunks, leftListArray, highlighter, fileSide);
    // Read from the old selection before the new mask is built.
    BitSet originalMask = selection.toBitSet(diffSide);
    LineMask lineMaskFromRanges = LineMask.create(document2, modifiedLineRanges, fullContext, compactOptions);
    int rawLineCount = document.getRowCount(diffSide);
    int newRawLineCount = document2.getRowCount(diffSide);
    List removedLines2 = srcLines.subList(left, right);
    int lastLineIsBlank = 0;
    if (removedLines2.size() > 0 && newArray.size() > 0) {
      if (BlankLines.isBlank((String) removedLines2.getLast())) {
        lastLineIsBlank++;
      }
      if (BlankLines.isBlank((String) newArray.get(newArray.size() - 1))) {
        lastLineIsBlank--;
      }
    }
    // Row counts must differ exactly by the window size change, adjusted by one when only the old
    // or only the new window ends with a blank line. Example: 10 rows with 3 window lines replaced
    // by 5 gives 12.
    Check.isTrue(rawLineCount + newArray.size() == newRawLineCount + (right - left) + lastLineIsBlank);
    LineMask selectionMask;
    // Bits before the window are kept and the whole new window is set. Bits after it move by the
    // size change: left 2 with 4 new lines sets bits 2-5, and old line right maps to 6.
    if (updateSelection) {
      BitSet newMask = new BitSet(newRawLineCount);
      for (int i = 0; i < left; i++) {
        newMask.set(i, originalMask.get(i));
      }
      int insertedEnd = left + newArray.size();
      newMask.set(left, insertedEnd, true);
      for (int i = right; i < rawLineCount; i++) {
        newMask.set(insertedEnd + (i - right), originalMask.get(i));
      }
      selectionMask = lineMaskFromRanges.withMask(newMask, diffSide);
    } else {
      selectionMask = lineMaskFromRanges;
    }
    return new LineReplacement(document2, fileSide, new LinesAndSource(modifiedLineRanges, lineState.getSource()), selectionMask);
  }

  /**
   * Gets the nested {@link Document} with replaced lines.
   */
  public Document getDocument() {
    return document;
  }

  /**
   * Gets the {@link FileSide}.
   */
  public FileSide getSide() {
    return side;
  }

  /**
   * Gets the line state after the lines were replaced.
   */
  public LinesAndSource getLineState() {
    return lineState;
  }

  /**
   * Gets the new selection mask after the lines were replaced.
   */
  public LineMask getSelection() {
    return selection;
  }

  /**
   * Copies the style rows of the lines {@code [from, to)} on the given side of the document.
   */
  private static Style[][] copyRows(int from, int to, Document document, @NotNull DiffSide side) {
    // Requires to >= from; otherwise the array size is negative.
    Style[][] rows = new Style[to - from][];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = document.getStyles(document.getLineRef(from + i, side), side.isLeft());
    }
    return rows;
  }

  /**
   * Calculates the end line index from the given range and side.
   */
  private static int endLine(@NotNull LineRange range, @NotNull DiffSide side) {
    return (side.isLeft() ? range.getLeftEnd() : range.getRightEnd()) + 1;
  }

  /**
   * Calculates the start line index from the given range and side.
   */
  private static int startLine(@NotNull LineRange range, @NotNull DiffSide side) {
    return side.isLeft() ? range.getLeftStart() : range.getRightStart();
  }

  /**
   * Builds the style rows of the given side of the {@link Document} with the lines {@code [from, to)}
   * replaced by the given rows.
   */
  private static Style[][] replaceRows(Document document, int from, int to, Style[][] replacement, @NotNull DiffSide side) {
    int numLines = document.getLineCount(side);
    // From must be below the line count even when nothing is replaced, so a side with no lines
    // fails.
    Check.isTrue(from >= 0 && from < numLines);
    Check.isTrue(to >= from && to <= numLines);

    // 10 lines with [2, 5) replaced by 4 rows gives 11 rows.
    Style[][] out = new Style[(numLines - (to - from)) + replacement.length][];
    int d = 0;
    for (int i = 0; i < from; i++) {
      out[d++] = document.getStyles(document.getLineRef(i, side), side.isLeft());
    }
    for (Style[] row : replacement) {
      out[d++] = row;
    }
    for (int i2 = to; i2 < numLines; i2++) {
      out[d++] = document.getStyles(document.getLineRef(i2, side), side.isLeft());
    }
    return out;
  }

  /**
   * Builds style rows artificially from plain text.
   */
  private static Style[][] buildStyleRows(TextLines replacement) {
    // One PLAIN style per character; an empty line gives an empty row.
    Style[][] rows2 = new Style[replacement.size()][];
    for (int i = 0; i < replacement.size(); i++) {
      String s = (String) replacement.get(i);
      Style[] row = new Style[s.length()];
      for (int j = 0; j < s.length(); j++) {
        row[j] = Style.PLAIN;
      }
      rows2[i] = row;
    }
    return rows2;
  }

  /**
   * Compares the given changed range in detail if it is small enough and replaces it in the list of ranges
   * by the resulting ranges; otherwise the existing chunks of the other side are reused.
   *
   * @param document - the original document
   * @param newArray - the new lines of the replaced side
   * @param leftListArray - the chunks array for {@code newArray}
   * @param newCompareLines - the lines of the other side
   * @param rightChunks - the chunks array for {@code newCompareLines}
   * @param highlighter - the highlighter to use
   * @param range - the changed range
   * @param oldRanges - all line ranges
   * @param side - the side of the replaced lines
   * @param contextSize - maximum number of characters on each side of the range to still compare it in detail
   * @param comparison - the options to use when comparing
   * @return - the updated line ranges
   */
  private static List applyRangeChanges(@NotNull Document document, @NotNull TextLines newArray, @NotNull List[] leftListArray, @NotNull TextLines newCompareLines, @NotNull List[] rightChunks, @NotNull Highlighter highlighter, @NotNull LineRange range, List oldRanges, @NotNull DiffSide side, int contextSize, @NotNull Comparison2 comparison) {
    int startLeft = startLine(range, side);
    int endLeft = endLine(range, side);
    int startRight = startLine(range, side.opposite());
    int endRight = endLine(range, side.opposite());
    TextLines line = newArray.subLines(startLeft, endLeft);
    TextLines line2 = newCompareLines.subLines(startRight, endRight);
    // Size is counted in characters of the larger side, e.g. 300 vs 120 compares 300 with
    // contextSize.
    int nonEmptySize = Math.max(totalLength(line), totalLength(line2));
    if (nonEmptySize <= contextSize) {
      // The comparison treats the edited side as left, so indices are oriented first and turned
      // back when results are added.
      LineRange oriented = orientRange(range, side);
      CacheRequest cachedComparison;
      try {
        cachedComparison = Differ.compare(newArray, newCompareLines, highlighter, Collections.singletonList(oriented), comparison, false, DefaultOptions.DEFAULT);
      } catch (DiffException e) {
        throw new InternalException(e);
      }
      ((ChunkVisitor) cachedComparison.visitor).visit((index, lineChunks) -> {
        if (index >= oriented.getLeftStart() && index <= oriented.getLeftEnd()) {
          leftListArray[index] = lineChunks;
        }
      }, (index, lineChunks) -> {
        if (index >= oriented.getRightStart() && index <= oriented.getRightEnd()) {
          rightChunks[index] = lineChunks;
        }
      }, leftListArray.length, rightChunks.length);
      List diff = (List) cachedComparison.chunks;
      // A single result must cover exactly the requested range.
      if (diff.size() == 1) {
        LineRange range2 = (LineRange) diff.getFirst();
        Check.isTrue(range2.getLeftStart() == oriented.getLeftStart());
        Check.isTrue(range2.getLeftEnd() == oriented.getLeftEnd());
        Check.isTrue(range2.getRightStart() == oriented.getRightStart());
        Check.isTrue(range2.getRightEnd() == oriented.getRightEnd());
      }
      List updatedRanges = new ArrayList(oldRanges);
      List addedRanges = new ArrayList();
      Iterator it = diff.iterator();
      while (it.hasNext()) {
        // trimMatching nulls chunk slots of trimmed lines in both arrays. Ranges that shrink to
        // nothing are dropped.
        LineRange lineRange = trimMatching((LineRange) it.next(), newArray, newCompareLines, leftListArray, rightChunks);
        if (lineRange != null) {
          addedRanges.add(orientRange(lineRange, side));
        }
      }
      // The range is the instance added by replaceLines, so it is found here; the results take its
      // place in order.
      int replaceIndex = updatedRanges.indexOf(range);
      Check.isTrue(replaceIndex >= 0);
      updatedRanges.remove(replaceIndex);
      updatedRanges.addAll(replaceIndex, addedRanges);
      return updatedRanges;
    } else {
      // Too large for a detailed compare: the opposite side keeps its old chunks, reset, and the
      // ranges stay unchanged. That side is not edited, so its indices still match.
      for (int i = startRight; i < endRight; i++) {
        List<Chunk> chunks = document.getChunks(document.getLineRef(i, side.opposite()));
        if (chunks != null) {
          chunks.forEach(chunk -> {
             chunk.getOwner().reset();
          });
          rightChunks[i] = chunks;
        }
      }
      // Returns the same list it received, not a copy.
      return oldRanges;
    }
  }

  /**
   * Trims leading and trailing lines that are equal on both sides and have no chunks from the given range.
   * The chunks of the trimmed lines are cleared.
   *
   * @param otherRange - the range to trim lines from
   * @param oursLines - our lines
   * @param theirLines - their lines
   * @param ourChunks - array of lists containing the chunks of our lines
   * @param theirChunks - array of lists containing the chunks of their lines
   * @return the input range if nothing was trimmed, a new {@link LineRange} without the trimmed lines,
   * or null if no lines remain on either side
   */
  @Nullable
  private static LineRange trimMatching(@NotNull LineRange otherRange, @NotNull TextLines oursLines, @NotNull TextLines theirLines, @NotNull List[] ourChunks, @NotNull List[] theirChunks) {
    int x0 = otherRange.getLeftStart();
    int x1 = otherRange.getLeftEnd();
    int y0 = otherRange.getRightStart();
    int y1 = otherRange.getRightEnd();
    while (x0 <= x1 && y0 <= y1 && Objects.equals(oursLines.get(x0), theirLines.get(y0)) && isEmptyList(ourChunks[x0]) && isEmptyList(theirChunks[y0])) {
      ourChunks[x0] = null;
      theirChunks[y0] = null;
      x0++;
      y0++;
    }
    while (x0 <= x1 && y0 <= y1 && Objects.equals(oursLines.get(x1), theirLines.get(y1)) && isEmptyList(ourChunks[x1]) && isEmptyList(theirChunks[y1])) {
      ourChunks[x1] = null;
      theirChunks[y1] = null;
      x1--;
      y1--;
    }
    if (x0 != otherRange.getLeftStart() || x1 != otherRange.getLeftEnd() || y0 != otherRange.getRightStart() || y1 != otherRange.getRightEnd()) {
      // Null only when both sides are empty; one empty side leaves a pure insertion or deletion
      // range.
      if (x0 > x1 && y0 > y1) {
        return null;
      }
      return new LineRange(x0, x1, y0, y1);
    } else {
      return otherRange;
    }
  }

  private static boolean isEmptyList(List list) {
    return list == null || list.isEmpty();
  }

  /**
   * Given a {@link LineRange} and a {@link DiffSide}, returns an oriented LineRange where the nominal
   * "left" side corresponds to the document on the given side.
   *
   * @param range - the range to orient
   * @param side - the document to treat as 'left'
   * @return - an oriented {@link LineRange} that uses indices of the lines in the provided side
   */
  private static LineRange orientRange(LineRange range, @NotNull DiffSide side) {
    // Swapping twice restores the input, so the same call orients and turns back.
    return side.isLeft() ? range : new LineRange(range.getRightStart(), range.getRightEnd(), range.getLeftStart(), range.getLeftEnd());
  }

  private static int totalLength(TextLines lines) {
    int totalLen = 0;
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.get(i);
      totalLen += line.length();
    }
    return totalLen;
  }

  /**
   * Builds the chunks array for the given side of the {@link Document} with the lines {@code [from, to)}
   * replaced by {@code extra} lines. This means:
   * <p>
   * 1. Fill range [0, from) with old chunks
   * 2. Fill the new lines with null, or with the reset old chunks if {@code removeChunks} is set
   * 3. Fill range [to, lines) with old chunks
   */
  private static List[] collectLists(Document document, int from, int to, int extra, boolean removeChunks, @NotNull DiffSide side) {
    int numLines = document.getLineCount(side);
    Check.isTrue(from >= 0 && from < numLines);
    Check.isTrue(to >= from && to <= numLines);
    // Sized like replaceRows: 10 lines with [2, 5) replaced by 4 gives 11 slots.
    List[] result = (List[]) newListArray(numLines - (to - from) + extra);
    int j = 0;
    for (int i = 0; i < from; i++) {
      result[j++] = document.getChunks(document.getLineRef(i, side));
    }
    // With removeChunks, old chunks are read at indices from to from + extra, so these must exist
    // on the old side.
    for (int i2 = from; i2 < from + extra; i2++) {
      if (removeChunks) {
        List<Chunk> reusedChunks = document.getChunks(document.getLineRef(i2, side));
        if (reusedChunks != null) {
          reusedChunks.forEach(chunk -> {
             chunk.getOwner().reset();
          });
        }
        result[j++] = reusedChunks;
      } else {
        result[j++] = null;
      }
    }
    for (int i3 = to; i3 < numLines; i3++) {
      result[j++] = document.getChunks(document.getLineRef(i3, side));
    }
    return result;
  }

  @NotNull
  private static List[] newListArray(int size) {
    // Java forbids generic array creation, so a raw array is used.
    return new List[size];
  }
}
