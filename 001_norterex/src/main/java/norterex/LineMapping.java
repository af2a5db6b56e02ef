/*
 * Maps a selection on one side of a two-sided line diff onto the other side. The result holds the
 * destination lines in which the selected source text replaces the matching destination text, plus
 * the destination line span they occupy. compute checks the range first. It then either looks up a
 * range that exactly matches an empty source gap, or locates both ends on the destination with
 * findStartChange and findEndChange and splices the text in computeLines. If the ends are missing
 * or cross, only a whole single line in an equal-sized range is still mapped; other such
 * selections give null.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LineMapping {
	private final List lines;
	private final int startLine;
	private final int endLine;

	/**
	 * side1 is the destination; the selection's lines and columns refer to the opposite side, with
	 * srcColTo inclusive.
	 */
	@Nullable
	public static LineMapping compute(int srcLineFrom, int srcColFrom, int srcLineTo, int srcColTo, DiffSide side1,
									  DiffLines lines) {
		// Accepted cases: the end lies after the start, or on the same line at most one column
		// before it (an empty selection), or the end line is one before the start line (an empty
		// gap). E.g. (4,5)-(4,4) passes, while (4,6)-(4,4) throws.
		if (srcLineFrom < srcLineTo ||
				srcLineFrom == srcLineTo && srcColFrom - 1 <= srcColTo ||
				srcLineFrom == srcLineTo + 1) {
			// A multi-line selection ending at column -1 ends with the previous line, so
			// (2,0)-(5,-1) becomes (2,0)-(4,MAX_VALUE).
			if (srcLineTo > srcLineFrom && srcColTo == -1) {
				srcLineTo--;
				srcColTo = Integer.MAX_VALUE;
			}

			if (srcLineTo < srcLineFrom) {
				return computeFromStart(srcLineFrom, srcLineTo, side1, lines);
			} else {
				LineMatcher leftFrom = findStartChange(srcLineFrom, srcColFrom, srcColTo, srcLineTo, lines, side1);
				LineMatcher leftTo = findEndChange(srcLineFrom, srcLineTo, srcColTo, lines, side1);
				if (leftFrom != null && leftTo != null && isOrdered(leftFrom, leftTo, lines, side1)) {
					return toMapping(leftFrom, leftTo, side1, lines);
				} else {
					return computeSingleLine(srcLineFrom, srcColFrom, srcLineTo, srcColTo, side1, lines);
				}
			}
		} else {
			throw new UnknownTypeException("invalidRange.2;" +
					"srcLineFrom=" + srcLineFrom + ";" +
					"srcColFrom=" + srcColFrom + ";" +
					"srcLineTo=" + srcLineTo + ";" +
					"srcColTo=" + srcColTo + ";" +
					"dstSide=" + side1);
		}
	}

	private LineMapping(List lines, int startLine, int endLine) {
		this.lines = lines;
		this.startLine = startLine;
		this.endLine = endLine;
	}

	public List getLines() {
		return this.lines;
	}

	public int getStartLine() {
		return this.startLine;
	}

	public int getEndLine() {
		return this.endLine;
	}

	@Nullable
	private static LineMapping computeFromStart(int originalLine, int originalEndLine, DiffSide dstSide,
												DiffLines lines) {
		DiffSide opposite = dstSide.opposite();
		int i0;
		if (originalEndLine >= 0) {
			i0 = lines.getIndex(originalEndLine, opposite);
		} else {
			i0 = 0;
		}

		int i1;
		if (originalLine >= lines.getContentLineCount(opposite)) {
			i1 = lines.getLineCount() - 1;
		} else if (originalLine >= 0) {
			i1 = lines.getIndex(originalLine, opposite);
		} else {
			i1 = 0;
		}

		for (int i = i0; i <= i1; ++i) {
			LineRange range = lines.getRange(i);
			if (range != null && range.getStartLine(opposite) == originalLine && range.getEndLine(opposite) == originalEndLine) {
				return new LineMapping(Collections.emptyList(), range.getStartLine(dstSide), range.getEndLine(dstSide));
			}
		}

		return null;
	}

	// Searches forward for the position where the selected source range starts on the destination side.
	@Nullable
	private static LineMatcher findStartChange(int srcLineFrom, int srcColFrom, int srcColTo, int srcLineTo,
											   DiffLines lines, DiffSide dstSide) {
		DiffSide srcSide = dstSide.opposite();
		int srcIndexFrom = toLineIndex(srcLineFrom, lines, srcSide);
		int srcIndexToChange = lines.getIndex(srcLineTo, srcSide);
		int srcLineTo2 = srcColTo == Integer.MAX_VALUE && srcLineTo < lines.getContentLineCount(srcSide) - 1 ? srcLineTo + 1 : srcLineTo;
		int srcIndexTo = lines.getIndex(srcLineTo2, srcSide);

		for (int srcIndex = srcIndexFrom; srcIndex <= srcIndexTo; srcIndex++) {
			LineRange range = lines.getRange(srcIndex);
			if (range == null) {
				continue;
			}

			int srcStartLine = range.getStartLine(srcSide);
			int srcEndLine = range.getEndLine(srcSide);
			int dstStartLine = range.getStartLine(dstSide);
			int dstEndLine = range.getEndLine(dstSide);
			// Past the selection's last row, only a range with an empty source span (start above
			// end) can supply the start.
			if (srcIndex > srcIndexToChange) {
				if (srcStartLine <= srcEndLine) {
					continue;
				}

				return new LineMatcher(dstStartLine, 0, srcStartLine, 0);
			}

			Check.isTrue(srcStartLine <= srcLineTo);
			if (srcStartLine > srcEndLine) {
				return new LineMatcher(dstStartLine, 0, srcStartLine, 0);
			}

			int srcLine = lines.getLineAt(srcIndex, srcSide);
			if (srcLine == -1) {
				continue;
			}

			// The selection starts before this range or at column 0 of its first line, so the
			// start maps to the range's destination start. A range beyond the destination content
			// anchors instead at the end of the last destination line and the last character of
			// the preceding source line.
			if (srcLine < srcStartLine || srcLine == srcStartLine && srcColFrom == 0) {
				int dstLineCount = lines.getContentLineCount(dstSide);
				if (dstStartLine >= dstLineCount) {
					Check.isTrue(dstEndLine == dstLineCount - 1);
					Check.isTrue(srcStartLine >= 1);
					int prevSrcLine = srcStartLine - 1;
					String dstText = lines.getText(lines.getIndex(Math.max(0, dstEndLine), dstSide), dstSide);
					String srcText = lines.getText(lines.getIndex(prevSrcLine, srcSide), srcSide);
					return new LineMatcher(dstEndLine, dstText.length(), prevSrcLine, srcText.length() - 1);
				}

				return new LineMatcher(dstStartLine, 0, srcStartLine, 0);
			}

			// Empty destination span: a row after the first selected line starts at the gap. On
			// that first line only column 0 maps; any other column gives null.
			if (dstStartLine > dstEndLine) {
				if (srcLine > srcLineFrom) {
					return new LineMatcher(dstStartLine, 0, srcLine, 0);
				}

				if (srcColFrom != 0) {
					return null;
				}

				Check.isTrue(srcLine == srcLineFrom);
				return new LineMatcher(dstStartLine, 0, srcLine, 0);
			}

			// Starting at column 0 of the range's last source line maps to the destination line
			// after the span, which is impossible when the span ends at the last destination line.
			if (srcLine == srcEndLine && srcColFrom == 0) {
				if (dstEndLine >= lines.getSideLineCount(dstSide) - 1) {
					return null;
				}

				return new LineMatcher(dstEndLine + 1, 0, srcLine, 0);
			}

			List chunks = lines.getChunks(srcIndex);
			if (chunks == null) {
				return null;
			}

			int srcCol = columnIfSame(srcLine, srcLineFrom, srcColFrom);

			// Chunk lines are relative to the range's source start, and end columns are exclusive.
			// A chunk ending at or before the start is skipped, one straddling it gives null, and
			// the first at or after it maps the start to its opposite's start. With start column
			// 5: chunk 2..5 is skipped, 3..8 gives null, and one at 7 maps.
			for (Chunk chunk : (List<Chunk>) chunks) {
				Chunk start1 = chunk.getMatch().getStart();
				Chunk end2 = chunk.getMatch().getEnd();
				int startLine2 = srcStartLine + start1.getLine();
				int endLine2 = srcStartLine + end2.getLine();
				int startColumn2 = start1.getStartColumn();
				if (startLine2 <= srcLineFrom && (startLine2 != srcLineFrom || startColumn2 < srcCol)) {
					if (endLine2 <= srcLineFrom && (endLine2 != srcLineFrom || srcCol >= end2.getEndColumn())) {
						continue;
					}

					return null;
				}

				Chunk start2 = chunk.getMatch().getOpposite().getStart();
				int startLine1 = dstStartLine + start2.getLine();
				return new LineMatcher(startLine1, start2.getStartColumn(), srcLine, startColumn2);
			}
		}

		return null;
	}

	// Searches backward for the position where the selected source range ends on the destination side.
	@Nullable
	private static LineMatcher findEndChange(int srcLineFrom, int srcLineTo, int srcColTo, DiffLines lines, DiffSide dstSide) {
		DiffSide srcSide = dstSide.opposite();
		int srcIndexFrom = toLineIndex(srcLineFrom, lines, srcSide);
		int srcIndexToChange = lines.getIndex(srcLineTo, srcSide);
		int srcLineTo2 = srcColTo == Integer.MAX_VALUE && srcLineTo < lines.getContentLineCount(srcSide) - 1 ? srcLineTo + 1 : srcLineTo;
		int srcIndexTo = lines.getIndex(srcLineTo2, srcSide);

		for (int srcIndex = srcIndexTo; srcIndex >= srcIndexFrom; srcIndex--) {
			LineRange range = lines.getRange(srcIndex);
			if (range == null) {
				continue;
			}

			int srcStartLine = range.getStartLine(srcSide);
			int srcEndLine = range.getEndLine(srcSide);
			int dstStartLine = range.getStartLine(dstSide);
			int dstEndLine = range.getEndLine(dstSide);
			// An empty source span after the selection ends the mapping just before it. Column -1
			// makes computeLines keep all of destination line dstEndLine + 1 as the suffix.
			if (srcIndex > srcIndexToChange) {
				if (srcStartLine <= srcEndLine) {
					continue;
				}

				return new LineMatcher(dstEndLine + 1, -1, srcStartLine, -1);
			}

			Check.isTrue(srcStartLine <= srcLineTo);
			if (srcStartLine > srcEndLine) {
				return new LineMatcher(dstEndLine + 1, -1, srcStartLine, -1);
			}

			int srcLine = lines.getLineAt(srcIndex, srcSide);
			if (srcLine == -1) {
				continue;
			}

			String srcText = lines.getText(srcIndex, srcSide);
			// Trailing CR and LF are not counted: for abc plus a line feed the length is 3, so
			// srcColTo 2 reaches the line end.
			int srcTextLength = toLength(srcText);
			// The selection reaches past this range or to its final character, so the end maps to
			// the last character of dstEndLine, or one past it when the range lies beyond the
			// destination content.
			if (srcLine > srcEndLine ||
					srcLine == srcEndLine && srcColTo >= srcTextLength - 1) {
				String dstText = lines.getText(lines.getIndex(Math.max(0, dstEndLine), dstSide), dstSide);
				int dstLineCount = lines.getContentLineCount(dstSide);
				if (dstStartLine >= dstLineCount) {
					Check.isTrue(dstEndLine == dstLineCount - 1);
					Check.isTrue(srcStartLine >= 1);
					return new LineMatcher(dstEndLine, dstText.length(), srcEndLine, srcText.length() - 1);
				}

				return new LineMatcher(dstEndLine, dstText.length() - 1, srcEndLine, srcText.length() - 1);
			}

			// Empty destination span: the end maps to the last character of the destination line
			// before the gap, or column -1 at the top. On the selection's last line, srcColTo must
			// be -1 or reach the line end; otherwise the result is null.
			if (dstStartLine > dstEndLine) {
				int prevDstLine = dstStartLine - 1;
				int prevDstColumn = prevDstLine >= 0
						? lines.getText(lines.getIndex(prevDstLine, dstSide), dstSide).length() - 1
						: -1;

				if (srcLine < srcLineTo) {
					return new LineMatcher(prevDstLine, prevDstColumn, srcLine, srcText.length() - 1);
				}

				if (srcColTo != -1 && srcColTo < srcTextLength - 1) {
					return null;
				}

				Check.isTrue(srcLine == srcLineTo);
				return new LineMatcher(prevDstLine, prevDstColumn, srcLine, srcText.length() - 1);
			}

			if (srcLine == srcStartLine && srcColTo == 2147483646) {
				return new LineMatcher(dstStartLine, -1, srcLine, srcText.length() - 1);
			}

			List chunks = lines.getChunks(srcIndex);
			if (chunks == null) {
				return null;
			}

			int srcCol = mapColumn(srcLine, srcLineTo, srcColTo);

			// Walks from the last chunk back. One starting after the end is skipped, one
			// straddling it gives null, and the first ending at or before it maps the end to its
			// opposite's end, turned from exclusive to inclusive. On rows before the last selected
			// line, srcCol is MAX_VALUE, so the first chunk maps.
			for (Chunk chunk : (List<Chunk>) Sorting.reversed(chunks)) {
				Chunk start1 = chunk.getMatch().getStart();
				Chunk end2 = chunk.getMatch().getEnd();
				int startLine2 = srcStartLine + start1.getLine();
				int endLine2 = srcStartLine + end2.getLine();
				int endColumn = end2.getEndColumn() - 1;
				if (endLine2 >= srcLineTo && (endLine2 != srcLineTo || endColumn > srcCol)) {
					if (startLine2 >= srcLineTo && (startLine2 != srcLineTo || srcCol < start1.getStartColumn())) {
						continue;
					}

					return null;
				}

				Chunk end1 = chunk.getMatch().getOpposite().getEnd();
				int endLine1 = range.getStartLine(dstSide) + end1.getLine();
				return new LineMatcher(endLine1, end1.getEndColumn() - 1, srcLine, endColumn);
			}
		}

		return null;
	}

	// Length of the text without trailing line breaks.
	private static int toLength(String s) {
		int len;
		for (len = s.length(); len > 0 && isLineBreak(s, len - 1); --len) {
		}

		return len;
	}

	private static boolean isLineBreak(String str, int i) {
		char ch = str.charAt(i);
		return ch == '\r' || ch == '\n';
	}

	private static int toLineIndex(int srcLine, DiffLines lines, DiffSide srcSide) {
		int srcIndex;
		if (srcLine == 0) {
			srcIndex = 0;
		} else {
			srcIndex = lines.getIndex(srcLine, srcSide);
		}

		return srcIndex;
	}

	/**
	 * Fallback for exactly one whole source line, from column 0 through at least Integer.MAX_VALUE
	 * - 1, so i0 and i1 are the same row. If that row's range has equal line counts on both sides,
	 * the line maps by offset, pairing both lines from column 0 to their last character. E.g.
	 * source 10..12 with destination start 20 sends 11 to 21.
	 */
	@Nullable
	private static LineMapping computeSingleLine(int srcLineFrom, int srcColFrom, int srcLineTo, int srcColTo,
												 DiffSide dstSide, @NotNull DiffLines lines) {
		if (lines == null) {
			throwNullArgument(0);
		}

		if (srcLineFrom == srcLineTo && srcColFrom == 0 && srcColTo >= 2147483646) {
			int srcLine = srcLineFrom;
			DiffSide srcSide = dstSide.opposite();
			int i0 = lines.getIndex(srcLineTo, srcSide);
			int i1 = lines.getIndex(srcLineFrom, srcSide);

			for (int i = i0; i <= i1; ++i) {
				LineRange range = lines.getRange(i);
				if (range != null && LineRange.lineCount(range, srcSide) == LineRange.lineCount(range, dstSide)) {
					int srcStartLine = range.getStartLine(srcSide);
					int srcEndLine = range.getEndLine(srcSide);
					if (srcStartLine <= srcLine && srcLine <= srcEndLine) {
						int dstLine = range.getStartLine(dstSide) + srcLine - srcStartLine;
						String text1 = lines.getText(lines.getIndex(srcLine, srcSide), srcSide);
						String text2 = lines.getText(lines.getIndex(dstLine, dstSide), dstSide);
						return toMapping(new LineMatcher(dstLine, 0, srcLine, 0),
								new LineMatcher(dstLine, text2.length() - 1, srcLine, text1.length() - 1),
								dstSide, lines);
					}
				}
			}

			return null;
		} else {
			return null;
		}
	}

	@Nullable
	private static LineMapping toMapping(@NotNull LineMatcher start, @NotNull LineMatcher end,
										 @NotNull DiffSide side,
										 @NotNull DiffLines lines) {
		if (start == null) {
			throwNullArgument(1);
		}

		if (end == null) {
			throwNullArgument(2);
		}

		if (side == null) {
			throwNullArgument(3);
		}

		if (lines == null) {
			throwNullArgument(4);
		}

		RepositoryListing result = computeLines(start, end, lines, side);
		return result == null ? null : new LineMapping((List) result.first, (Integer) result.second, (Integer) result.third);
	}

	/**
	 * Walks source lines start.srcLine..end.srcLine. The first keeps the destination prefix before
	 * start.dstColumn, middle lines come from the source, and the last takes source text through
	 * end.srcColumn inclusive plus the destination suffix after end.dstColumn.
	 */
	@Nullable
	private static RepositoryListing computeLines(LineMatcher start, LineMatcher end,
												  DiffLines lines, @NotNull DiffSide side) {
		if (side == null) {
			throwNullArgument(5);
		}

		LineSource source = lines.getSource(side);
		LineSource source2 = lines.getSource(side.opposite());
		List<String> resultLines = new ArrayList<>();
		int endLine = end.dstLine;

		for (int i = start.srcLine; i <= end.srcLine; ++i) {
			Check.isTrue(start.dstColumn >= 0 && start.srcColumn >= 0);
			if (i == end.srcLine) {
				String t1 = source.getLine(start.dstLine);
				String t2 = source2.getLine(end.srcLine);
				String t;
				if (i == start.srcLine) {
					// E.g. destination abcdef and source 0123456, with start columns 2
					// (destination) and 1 (source) and end columns 3 and 3: ab + 123 + ef gives
					// ab123ef.
					t = t1.substring(0, start.dstColumn) + t2.substring(start.srcColumn, end.srcColumn + 1);
				} else {
					t = t2.substring(0, end.srcColumn + 1);
				}

				if (start.dstLine <= end.dstLine) {
					String t3 = source.getLine(end.dstLine);
					t = t + (end.dstColumn < t3.length() ? t3.substring(end.dstColumn + 1) : "");
					// Text that lacks a break but does not end the destination gets the
					// destination side's separator, or a line feed if none is set. This happens
					// only when the source line itself ended with a break; otherwise the result is
					// null.
					if (end.dstLine < lines.getSideLineCount(side) - 1 && !TextUtil.endsWithLineBreak(t)) {
						if (!TextUtil.endsWithLineBreak(source2.getLine(end.srcLine))) {
							return null;
						}

						String eol = side.isLeft() ? lines.getLeftLineSeparator() : lines.getRightLineSeparator();
						t = t + (eol != null ? eol : "\n");
					}

					resultLines.add(t);
				} else {
					if (TextUtil.endsWithLineBreak(t)) {
						resultLines.add(t);
					} else {
						resultLines.add(t + source.getLine(start.dstLine));
						++endLine;
					}
				}
			} else if (i == start.srcLine) {
				String t1 = source.getLine(start.dstLine);
				String t2 = source2.getLine(start.srcLine);
				resultLines.add(t1.substring(0, start.dstColumn) + t2.substring(start.srcColumn));
			} else {
				resultLines.add(source2.getLine(i));
			}
		}

		// Splits rows at the first line feed, or else the first carriage return, so a CR LF pair
		// stays whole; e.g. ab LF cd LF becomes ab LF and cd LF. Empty rows are dropped, and a row
		// without a break must be the last and end on the final destination line.
		List<String> lines2 = new ArrayList<>();
		int size = resultLines.size();

		for (int i = 0; i < size; ++i) {
			String t = resultLines.get(i);
			if (!t.isEmpty()) {
				int index = t.indexOf(10);
				if (index == -1) {
					index = t.indexOf(13);
				}

				if (index == -1) {
					Check.isTrue(i == size - 1, "properLineEndings2.1");
					Check.isTrue(endLine == lines.getSideLineCount(side) - 1, "properLineEndings2.2");
					lines2.add(t);
				} else if (index == t.length() - 1) {
					lines2.add(t);
				} else {
					lines2.add(t.substring(0, index + 1));
					lines2.add(t.substring(index + 1));
				}
			}
		}

		return new RepositoryListing(lines2, start.dstLine, endLine);
	}

	private static int columnIfSame(int line, int startLine, int column) {
		return line == startLine ? column : 0;
	}

	private static int mapColumn(int line, int startLine, int column) {
		Check.isTrue(line <= startLine);
		return line == startLine ? column : Integer.MAX_VALUE;
	}

	private static boolean isOrdered(LineMatcher first, LineMatcher last, DiffLines lines, DiffSide side) {
		return (first.srcLine < last.srcLine ||
				first.srcLine == last.srcLine && first.srcColumn <= last.srcColumn + 1) &&
				(first.dstLine < last.dstLine ||
						first.dstLine == last.dstLine && first.dstColumn <= last.dstColumn + 1 ||
						first.dstLine == 0 && last.dstLine == -1 ||
						first.dstLine == last.dstLine + 1 && first.dstColumn == 0 && last.dstColumn == lines.getText(
						lines.getIndex(last.dstLine, side), side).length() - 1);
	}

	/**
	 * Maps each call site's code to the zero-based index of the null parameter in its method; e.g.
	 * code 0 from computeSingleLine reports 5, its lines argument.
	 */
	private static void throwNullArgument(int i) {
		Object[] objects = new Object[1];
		switch (i) {
			case 1:
				objects[0] = "0";
				break;
			case 2:
				objects[0] = "1";
				break;
			case 3:
				objects[0] = "2";
				break;
			case 4:
			case 5:
				objects[0] = "3";
				break;
			default:
				objects[0] = "5";
		}

		String message = String.format("Argument %s for @NotNull parameter must not be null", objects);
		throw new IllegalArgumentException(message);
	}
}
