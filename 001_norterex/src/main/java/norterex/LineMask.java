/*
 * Tracks which unified diff rows are marked, one bit per row across both sides. create marks each
 * change range on both sides widened by context and fills short gaps to neighbouring marks. It
 * also adds annotated lines unless annotations are compacted; without compaction or ranges, every
 * row is marked. Side line numbers become rows through getIndex, and toBitSet maps rows back to
 * one side's lines. withSelection and withMask mark extra rows on a cloned set, leaving this mask
 * unchanged.
 */
package norterex;

import java.util.BitSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineMask {
	private final BitSet changed;
	private final DiffLines lines;
	private final int minSize;

	public static LineMask create(@NotNull DiffLines lines,
								  @Nullable List ranges, boolean compact,
								  @NotNull CompactOptions options) {
		if (lines == null) {
			throwNullArgument(0);
		}

		if (options == null) {
			throwNullArgument(1);
		}

		int contextSize = options.getCompactContext();
		int minSize = options.getCompactMinSize();
		BitSet changed = new BitSet(lines.getLineCount());
		if (compact && ranges != null && !ranges.isEmpty()) {
			for (LineRange range : (List<LineRange>) ranges) {
				int leftStart = range.getLeftStart();
				int leftEnd = range.getLeftEnd();
				int rightStart = range.getRightStart();
				int rightEnd = range.getRightEnd();
				int startIndex;
				int endIndex;
				if (leftEnd < leftStart) {
					startIndex = lines.getIndex(Math.max(0, leftEnd), DiffSide.LEFT);
					endIndex = lines.getIndex(Math.min(lines.getSideLineCount(DiffSide.LEFT) - 1, leftStart),
							DiffSide.LEFT) + 1;
				} else {
					startIndex = lines.getIndex(leftStart, DiffSide.LEFT);
					endIndex = lines.getIndex(leftEnd, DiffSide.LEFT) + 1;
				}

				int startIndex2;
				int endIndex2;
				if (rightEnd < rightStart) {
					startIndex2 = lines.getIndex(Math.max(0, rightEnd),
							DiffSide.RIGHT);
					endIndex2 = lines.getIndex(Math.min(lines.getSideLineCount(DiffSide.RIGHT) - 1,
							rightStart), DiffSide.RIGHT) + 1;
				} else {
					startIndex2 = lines.getIndex(rightStart, DiffSide.RIGHT);
					endIndex2 = lines.getIndex(rightEnd, DiffSide.RIGHT) + 1;
				}

				markRange(startIndex, endIndex, lines.getLineCount(), contextSize, minSize, changed);
				markRange(startIndex2, endIndex2, lines.getLineCount(), contextSize, minSize, changed);
			}

			if (!options.isCompactAnnotations()) {
				markChangedLines(lines, contextSize, minSize, changed, DiffSide.LEFT);
				markChangedLines(lines, contextSize, minSize, changed, DiffSide.RIGHT);
			}
		} else {
			changed.set(0, lines.getLineCount(), true);
		}

		return new LineMask(changed, lines, minSize);
	}

	private LineMask(BitSet changed, DiffLines lines, int minSize) {
		this.changed = changed;
		this.lines = lines;
		this.minSize = minSize;
	}

	public boolean isChanged(int lineIndex) {
		return this.changed.get(lineIndex);
	}

	public BitSet toBitSet(@NotNull DiffSide side) {
		if (side == null) {
			throwNullArgument(2);
		}

		int lineCount = this.lines.getSideLineCount(side);
		BitSet bitSet = new BitSet(lineCount);

		for (int i = 0; i < lineCount; ++i) {
			bitSet.set(i, this.changed.get(this.lines.getIndex(i, side)));
		}

		return bitSet;
	}

	/**
	 * endLine is exclusive and clamped to the chosen view's line count. Left and right lines are
	 * converted to rows, while unified lines are already rows. No context is added, only gap
	 * filling.
	 */
	public LineMask withSelection(int startLine, int endLine, Side2 displaySide) {
		int lineCount;
		if (displaySide == Side2.left) {
			lineCount = this.lines.getSideLineCount(DiffSide.LEFT);
		} else if (displaySide == Side2.right) {
			lineCount = this.lines.getSideLineCount(DiffSide.RIGHT);
		} else {
			Check.isTrue(displaySide == Side2.unified);
			lineCount = this.lines.getLineCount();
		}

		endLine = Math.min(endLine, lineCount);
		BitSet newChanged = (BitSet) this.changed.clone();
		int markedFrom;
		int markedTo;
		if (displaySide == Side2.left) {
			markedFrom = this.lines.getIndex(startLine, DiffSide.LEFT);
			markedTo = this.lines.getIndex(endLine - 1, DiffSide.LEFT) + 1;
		} else if (displaySide == Side2.right) {
			markedFrom = this.lines.getIndex(startLine, DiffSide.RIGHT);
			markedTo = this.lines.getIndex(endLine - 1, DiffSide.RIGHT) + 1;
		} else {
			Check.isTrue(displaySide == Side2.unified);
			markedFrom = startLine;
			markedTo = endLine;
		}

		markRange(markedFrom, markedTo, this.lines.getLineCount(), 0, this.minSize, newChanged);
		return new LineMask(newChanged, this.lines, this.minSize);
	}

	/**
	 * additionalMask is indexed by lines of the given side, not by rows.
	 */
	public LineMask withMask(BitSet additionalMask, @NotNull DiffSide side) {
		if (side == null) {
			throwNullArgument(3);
		}

		int lineCount = this.lines.getSideLineCount(side);
		BitSet newChanged = (BitSet) this.changed.clone();

		for (int i = 0; i < lineCount; ++i) {
			if (additionalMask.get(i)) {
				newChanged.set(this.lines.getIndex(i, side));
			}
		}

		return new LineMask(newChanged, this.lines, this.minSize);
	}

	// Marks the range plus its context; gaps shorter than the minimum size next to marked lines are filled too.
	private static void markRange(int startIndex, int endIndex, int lineCount, int compactContext, int compactContextMinSize, BitSet bitSet) {
		// Context c widens the range by c - 1 rows on each side: start 10, end 12 and context 3
		// give rows 8..13 (exclusive end 14). A context of 0 or 1 leaves an empty range empty, so
		// the range then grows one row each way within bounds.
		int rangeStart = Math.min(startIndex, Math.max(0, startIndex - compactContext + 1));
		int rangeEnd = Math.max(endIndex, Math.min(lineCount, endIndex + compactContext - 1));
		if (rangeStart == rangeEnd) {
			if (rangeStart > 0) {
				--rangeStart;
			}

			if (rangeEnd < lineCount) {
				++rangeEnd;
			}
		}

		bitSet.set(rangeStart, rangeEnd, true);
		// Gap filling with minSize m: if the row before the range is unmarked and a mark lies
		// within m rows before, those rows are filled. E.g. m 3, start 8, row 6 marked and row 7
		// not fills 5..7. A range starting within m rows of the top is filled to row 0.
		int leftEnd = Math.max(0, rangeStart - compactContextMinSize);
		if (rangeStart > 0 && !bitSet.get(rangeStart - 1) && anyChanged(
				leftEnd, rangeStart, bitSet) || rangeStart < compactContextMinSize) {
			bitSet.set(leftEnd, rangeStart, true);
		}

		int rightEnd = Math.min(lineCount, rangeEnd + compactContextMinSize);
		// The mirror rule applies after the range, and within m rows of the end the range is
		// filled to the last row.
		if (rangeEnd < lineCount - 1 && !bitSet.get(rangeEnd) && anyChanged(
				rangeEnd, rightEnd, bitSet) || rangeEnd > lineCount - compactContextMinSize) {
			bitSet.set(rangeEnd, rightEnd, true);
		}

	}

	private static boolean anyChanged(int leftEnd, int rightEnd, BitSet bitSet) {
		for (int i = leftEnd; i < rightEnd; ++i) {
			if (bitSet.get(i)) {
				return true;
			}
		}

		return false;
	}

	private static void markChangedLines(@NotNull DiffLines lines, int contextSize, int minSize,
										 BitSet changed, @NotNull DiffSide side) {
		if (lines == null) {
			throwNullArgument(4);
		}

		if (side == null) {
			throwNullArgument(5);
		}

		int lineCount = lines.getSideLineCount(side);

		for (int i = 0; i < lineCount; ++i) {
			int startLine = lines.getIndex(i, side);
			// Each annotated line of the side is marked as a one-row range with the usual context.
			if (lines.getAnnotations(startLine, side).length > 0) {
				markRange(startLine, startLine + 1, lines.getLineCount(), contextSize, minSize, changed);
			}
		}

	}

	/**
	 * Translates each call site's code to the zero-based position of the null parameter in its
	 * method; codes 0, 2 and 4 fall to the default 0.
	 */
	private static void throwNullArgument(int i) {
		Object[] args = new Object[1];
		switch (i) {
			case 1:
				args[0] = "3";
				break;
			case 3:
				args[0] = "1";
				break;
			case 5:
				args[0] = "4";
				break;
			default:
				args[0] = "0";
		}

		String message = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(message);
	}
}
