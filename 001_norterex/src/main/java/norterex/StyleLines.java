/*
 * Keeps one style id byte per character for each line of a document, together with a static
 * registry of language highlighters. The static block creates the extension multimap and registers
 * each language, filling lookups by name, by extension, and from language to its extensions. For
 * an instance, retokenize builds the style rows from a line source; insertText and deleteRange
 * then patch those rows as text is edited, and getColors and styleAt read them back. styleRows
 * stays null until retokenize runs, so the row methods need it to have run first. Every row but
 * the last carries one extra byte for its newline, which matchesLines checks.
 */
package norterex;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StyleLines implements ColorProvider {
  /**
   * Highlighter that retokenize calls and whose name toString returns.
   */
  private final Highlighter language;
  /**
   * One array per line with one style id per character; each row except the last ends with the
   * newline's byte.
   */
  private byte[][] styleRows;
  /**
   * When true, colorRows answers out-of-range or mis-sized rows with null instead of failing.
   */
  private boolean colorsEnabled;
  /**
   * Display name to highlighter, filled by register; a language whose extension list is empty
   * never gets an entry.
   */
  private static final Map languagesByName = new HashMap();
  /**
   * Extension to highlighter; registering the same extension again replaces the earlier value, as
   * HashMap.put does.
   */
  private static final Map languagesByExtension = new HashMap();
  /**
   * Highlighter to its extensions; assigned in the static block just before registerAll fills it.
   */
  private static final MultiMap registry;

  /**
   * Matches the exact display name given to a language's constructor, such as "VHDL '93";
   * HashMap.get yields null for an unknown name.
   */
  public static Highlighter forName(@NotNull String name) {
    if (name == null) {
      nullCheckFailed(0);
    }

    return (Highlighter) languagesByName.get(name);
  }

  /**
   * Orders highlighters by display name through Comparison.compare and has MultiMap.sortedKeys
   * build the list from the registry's keys.
   */
  public static List all() {
    Comparator<Highlighter> comparator = (first, second) -> {
      return Comparison.compare(first.getName(), second.getName());
    };
    return MultiMap.sortedKeys(registry, comparator, new ListFactory());
  }

  public static Set extensionsOf(@NotNull Highlighter language) {
    if (language == null) {
      nullCheckFailed(1);
    }

    return registry.get(language);
  }

  @NotNull
  public static Style[][] tokenStyles(@NotNull TextLines lines, @NotNull Highlighter language) {
    if (lines == null) {
      nullCheckFailed(2);
    }

    if (language == null) {
      nullCheckFailed(3);
    }

    Style[][] result = createTokenizer(lines, language).getStyles();
    if (result == null) {
      nullCheckFailed(4);
    }

    return result;
  }

  @NotNull
  public static TokenRange[][] tokenRanges(@NotNull TextLines lines, @NotNull Highlighter language) {
    if (lines == null) {
      nullCheckFailed(5);
    }

    if (language == null) {
      nullCheckFailed(6);
    }

    TokenRange[][] result = createTokenizer(lines, language).getRanges();
    if (result == null) {
      nullCheckFailed(7);
    }

    return result;
  }

  @Nullable
  public static Color[] colorRows(byte[][] styleRows, int row, int length, ColorMap colorMap, boolean colorsEnabled) {
    if (row >= styleRows.length) {
      Check.isTrue(colorsEnabled);
      return null;
    } else {
      byte[] styleRow = styleRows[row];
      if (length + 1 != styleRow.length && length != styleRow.length) {
        if (!colorsEnabled) {
          throw new UnknownTypeException("Unexpected line length for " + row + ": "
              + length + " vs. " + styleRow.length);
        } else {
          return null;
        }
      } else {
        Color[] colors = new Color[length];
        if (length > 0) {
          byte style = -1;
          Color color = null;

          // colorMap is consulted only when the style byte changes, so a run of equal styles
          // shares one lookup.
          for (int i = 0; i < length; ++i) {
            byte b = styleRow[i];
            if (b != style) {
              style = b;
              color = colorMap.getColor(Style.fromId(b));
            }

            colors[i] = color;
          }
        }

        return colors;
      }
    }
  }

  @NotNull
  public static Color[] colorsFor(Style[] styles, int length, ColorMap colorMap) {
    Color[] colors = new Color[length];
    if (length > 0) {
      Style style = null;
      Color color = null;

      for (int i = 0; i < length; ++i) {
        Style styleAtIndex = styles[i];
        if (styleAtIndex != style) {
          style = styleAtIndex;
          color = colorMap.getColor(styleAtIndex);
        }

        colors[i] = color;
      }
    }

    if (colors == null) {
      nullCheckFailed(8);
    }

    return colors;
  }

  public StyleLines(@NotNull Highlighter language) {
    if (language == null) {
      nullCheckFailed(9);
    }

    this.language = language;
  }

  @Override
  public String toString() {
    return this.language.getName();
  }

  @Override
  @Nullable
  public Color[] getColors(int row, int length, ColorMap colorMap) {
    return colorRows(this.styleRows, row, length, colorMap, this.colorsEnabled);
  }

  public Highlighter getLanguage() {
    return this.language;
  }

  public void setColorsEnabled(boolean colorsEnabled) {
    // The flag must actually change, so two calls with the same value fail the check.
    Check.isTrue(colorsEnabled != this.colorsEnabled);
    this.colorsEnabled = colorsEnabled;
  }

  @Nullable
  public Style styleAt(int row, int column) {
    Style result;
    if (row >= this.styleRows.length) {
      result = null;
    } else {
      byte[] styleRow = this.styleRows[row];
      if (column >= styleRow.length) {
        result = null;
      } else {
        result = Style.fromId(styleRow[column]);
      }
    }

    return result;
  }

  public void deleteRange(int startRow, int startColumn, int endRow, int endColumn) {
    // Removes the bytes from (startRow, startColumn) up to but excluding (endRow, endColumn). The
    // check demands a non-empty range in document order.
    Check.isTrue((startRow <= endRow) && ((startRow < endRow) || (startColumn < endColumn)));
    // Turns the exclusive end into an inclusive one; an end at column 0 moves to the last byte,
    // the newline, of the row before, so a range ending at (3, 0) ends on row 2's last byte.
    --endColumn;
    if (endColumn == -1) {
      --endRow;
      endColumn = this.styleRows[endRow].length - 1;
    }

    if (startRow == endRow) {
      byte[] startRowBytes = this.styleRows[startRow];
      // The whole row, newline included, is deleted. The last row is emptied rather than removed
      // so that a row always remains for the final line; any other row is cut out.
      if (startColumn == 0 && endColumn == this.styleRows[endRow].length - 1) {
        if (startRow == this.styleRows.length - 1) {
          this.styleRows[startRow] = new byte[0];
        } else {
          this.styleRows = spliceRows(this.styleRows,
              0, startRow - 1,
              this.styleRows, startRow + 1, null);
        }
      } else if (endColumn == this.styleRows[startRow].length - 1 && startRow < this.styleRows.length - 1) {
        // the deletion ends at the line break, so the next row is joined onto this one
        byte[] nextRowBytes = this.styleRows[startRow + 1];
        // Both rows were read into locals above because removing row startRow shifts the next row
        // down into its index.
        this.styleRows = spliceRows(this.styleRows,
            0, startRow - 1,
            this.styleRows, startRow + 1, null);
        this.styleRows[startRow] = spliceBytes(startRowBytes,
            0, startColumn - 1,
            nextRowBytes, 0, null);
      } else {
        // Deletion inside one row: for a 6-byte row with inclusive columns 2 to 3, bytes 0, 1, 4
        // and 5 remain.
        this.styleRows[startRow] = spliceBytes(startRowBytes,
            0, startColumn - 1,
            startRowBytes, endColumn + 1, null);
      }
    } else {
      // Keeps only the bytes before startColumn; the empty second array with end -1 adds nothing,
      // and the newline byte goes with the cut.
      byte[] startRowBytes = spliceBytes(this.styleRows[startRow],
          0, startColumn - 1,
          new byte[0], 0, -1);
      this.styleRows[startRow] = startRowBytes;
      byte[] endRowBytes = this.styleRows[endRow];
      // Keeps only the bytes after endColumn; the empty first array with a null end (-1)
      // contributes a zero-length chunk.
      byte[] endRowTrimmed = spliceBytes(new byte[0],
          0, null,
          endRowBytes, endColumn + 1, null);
      this.styleRows[endRow] = endRowTrimmed;
      // Rows strictly between start and end always go. The start row also goes if nothing of it is
      // left, and the end row goes if nothing of it is left and it is not the document's last row.
      // Example: deleting (1,0) to (3,2) on a 5-byte row 3 removes rows 1 and 2.
      int firstAffectedRow = startRowBytes.length == 0 ? startRow : startRow + 1;
      int lastAffectedRow = endRowTrimmed.length == 0 && endRow < this.styleRows.length - 1 ? endRow : endRow - 1;
      if (firstAffectedRow <= lastAffectedRow) {
        this.styleRows = spliceRows(this.styleRows,
            0, firstAffectedRow - 1,
            this.styleRows, lastAffectedRow + 1, null);
      }

      // A start row that kept bytes has lost its newline, so the row now following it is appended
      // to it and then removed.
      boolean startRowAndLastRowExist = (startRowBytes.length > 0) && (startRow < this.styleRows.length - 1);
      if (startRowAndLastRowExist) {
        byte[] startRowBytesCopy = this.styleRows[startRow];
        byte[] lastRowBytesCopy = this.styleRows[startRow + 1];
        this.styleRows = spliceRows(this.styleRows,
            0, startRow - 1,
            this.styleRows, startRow + 1, null);
        this.styleRows[startRow] = spliceBytes(startRowBytesCopy,
            0, null,
            lastRowBytesCopy, 0, null);
      }
    }

  }

  /**
   * Every inserted character takes the style of the character just before the insertion point, or
   * of the character at it when column is 0. Carriage returns are stripped first so they get no
   * bytes.
   */
  public void insertText(int row, int column, String text) {
    text = text.replace("\r", "");
    List lines = LineSplitter.split(text, "\n", false);
    byte style;
    if (column > 0) {
      style = this.styleRows[row][column - 1];
    } else if (this.styleRows.length == 0) {
      style = Style.DEFAULT.getId();
      this.styleRows = new byte[1][0];
    } else {
      byte[] bytes = this.styleRows[row];
      if (bytes.length > 0) {
        style = bytes[column];
      } else {
        // An empty row at column 0 can only be the last row, since every other row holds at least
        // its newline byte.
        Check.isTrue(row == this.styleRows.length - 1);
        style = Style.DEFAULT.getId();
      }
    }

    int lineCount = lines.size();
    if (lineCount == 1) {
      String line = (String) lines.getFirst();
      byte[] rowBytes = this.styleRows[row];
      // Example: inserting "ab" at column 2 of a 4-byte row yields old bytes 0 and 1, two new
      // bytes, then old bytes 2 and 3, six in all.
      byte[] rowBytesInner = spliceBytes(repeatStyle(style, line.length()),
          0, null,
          rowBytes, column, null);
      this.styleRows[row] = spliceBytes(rowBytes,
          0, column - 1,
          rowBytesInner, 0, null);
    } else {
      // Grows the table by lineCount - 1 rows: rows 0..row, then lineCount - 2 empty slots, then
      // rows row..end. The original row thus sits at both row and row + lineCount - 1, and the
      // loop rewrites both copies.
      byte[][] rowsCopy = newRows(lineCount - 2);
      this.styleRows = spliceRows(this.styleRows,
          0, row,
          spliceRows(rowsCopy,
              0, null,
              this.styleRows, row, null),
          0, null);

      // Inserting "x\ny" at (0,2) into a 5-byte row gives row 0 as old bytes 0 to 1 plus 2 new
      // bytes, and row 1 as 1 new byte plus old bytes 2 to 4.
      for (int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
        int rowIndex = row + lineIndex;
        String line = (String) lines.get(lineIndex);
        // Every inserted line but the last ends in a newline, which needs its own style byte.
        if (lineIndex < lineCount - 1) {
          line = line + "\n";
        }

        byte[] rowBytes = repeatStyle(style, line.length());
        if (lineIndex == 0) {
          this.styleRows[rowIndex] = spliceBytes(this.styleRows[rowIndex],
              0, column - 1,
              rowBytes, 0, null);
        } else if (lineIndex == lineCount - 1) {
          this.styleRows[rowIndex] = spliceBytes(rowBytes,
              0, null,
              this.styleRows[rowIndex], column, null);
        } else {
          this.styleRows[rowIndex] = rowBytes;
        }
      }
    }

  }

  public void verifyLines(LineSource lines) {
    Check.isTrue(matchesLines(lines));
  }

  /**
   * Compares each line's length, plus one for the newline on all but the last, against its style
   * row; lines "ab" and "c" need rows of 3 and 1 bytes. Rows beyond the source's line count are
   * not compared.
   */
  public boolean matchesLines(LineSource lines) {
    int lineCount = lines.getLineCount();

    for (int i = 0; i < lineCount; ++i) {
      int lineLength = lines.getLine(i).length();
      if (i < lineCount - 1) {
        ++lineLength;
      }

      if (this.styleRows[i].length != lineLength) {
        return false;
      }
    }

    return true;
  }

  public void retokenize(LineSource source) {
    // NewlineLines gives the tokenizer each line with its newline, matching the row lengths the
    // edit methods maintain.
    StyleTokenizer tokenizer = new StyleTokenizer(new NewlineLines(this, source));
    this.styleRows = tokenizer.getStyleRows();
    // When the language's highlight returns false, applyFallback is run on the tokenizer.
    if (!this.language.highlight(tokenizer.getInput(), tokenizer)) {
      tokenizer.applyFallback();
    }

  }

  public int getLineCount() {
    return this.styleRows.length;
  }

  @NotNull
  private static RangeTokenizer createTokenizer(@NotNull TextLines lines, @NotNull Highlighter language) {
    if (lines == null) {
      nullCheckFailed(10);
    }

    if (language == null) {
      nullCheckFailed(11);
    }

    RangeTokenizer tokenizer = new RangeTokenizer(new DocumentLines(lines));
    if (!language.highlight(tokenizer.getInput(), tokenizer)) {
      tokenizer.applyFallback();
    }

    if (tokenizer == null) {
      nullCheckFailed(12);
    }

    return tokenizer;
  }

  private static void registerAll() {
    // Fills the registries only while the name map is empty; on a repeated call it just checks the
    // other two maps are non-empty as well.
    if (!languagesByName.isEmpty()) {
      Check.isTrue(!registry.isEmpty());
      Check.isTrue(!languagesByExtension.isEmpty());
    } else {
      register(new AntlrLanguage());
      register(new BasicLanguage());
      register(new CMakeLanguage());
      register(new BatchLanguage());
      register(new ClojureLanguage());
      register(new CppLanguage());
      register(new CsharpLanguage());
      register(new CssLanguage());
      register(new CrystalLanguage());
      register(new DartLanguage());
      register(new ErbLanguage());
      register(new ForthLanguage());
      register(new GettextLanguage());
      register(new GoLanguage());
      register(new GroovyLanguage());
      register(new HtmlLanguage());
      register(new InnoSetupLanguage());
      register(new JavaLanguage());
      register(new JavaScriptLanguage());
      register(new JsonLanguage());
      register(new KotlinLanguage());
      register(new LuaLanguage());
      register(new MarkdownSyntax());
      register(new MumpsSyntax());
      register(new NimSyntax());
      register(new ObjectiveCSyntax());
      register(new OdinSyntax());
      register(new PascalSyntax());
      register(new PerlSyntax());
      register(new PhpSyntax());
      register(new PowerShellSyntax());
      register(new PropertiesSyntax());
      register(new PythonSyntax());
      register(new RubySyntax());
      register(new RustSyntax());
      register(new ScalaSyntax());
      register(new ShellScriptSyntax());
      register(new SqlSyntax());
      register(new SwiftSyntax());
      register(new TclLanguage());
      register(new TomlLanguage());
      register(new VLanguage());
      register(new VerilogLanguage());
      register(new VhdlLanguage());
      register(new AsmX86Language());
      register(new XmlLanguage());
      register(new YamlLanguage());
      register(new ZigLanguage());
    }
  }

  private static void register(@NotNull AbstractLanguage language) {
    if (language == null) {
      nullCheckFailed(13);
    }

    // A highlighter already present in the registry fails the check, so each language object is
    // registered only once.
    Check.isTrue(!registry.containsKey(language));
    Iterator iterator = language.getRefType().iterator();

    // For each extension the name entry is written again, the extension joins the language's set,
    // and the extension map points at this language.
    while (iterator.hasNext()) {
      String extension = (String) iterator.next();
      languagesByName.put(language.getName(), language);
      registry.put(language, extension);
      languagesByExtension.put(extension, language);
    }

  }

  /**
   * Builds the bytes for newly inserted characters, all with one style; a length of 0 gives an
   * empty array.
   */
  private static byte[] repeatStyle(byte style, int length) {
    byte[] bytes = new byte[length];
    Arrays.fill(bytes, style);
    return bytes;
  }

  /**
   * Slots start null; insertText fills each of them in its loop before anything reads them.
   */
  private static byte[][] newRows(int count) {
    return new byte[count][];
  }

  // Concatenates first[startFirst..endFirst] and second[startSecond..endSecond]; a null end stands for the last index.
  private static byte[] spliceBytes(byte[] first, int startFirst, @Nullable Integer endFirstOrNull, byte[] second, int startSecond, @Nullable Integer endSecondOrNull) {
    int endFirst = endFirstOrNull != null ? endFirstOrNull : first.length - 1;
    int endSecond = endSecondOrNull != null ? endSecondOrNull : second.length - 1;
    // Example: bytes 0..1 of one array and 3..4 of another give 2 + 2 = 4 bytes. An end of start -
    // 1 gives an empty chunk, which is how callers keep nothing from one side.
    byte[] result = new byte[endFirst - startFirst + 1 + endSecond - startSecond + 1];
    int firstChunkSize = endFirst - startFirst + 1;
    System.arraycopy(first, startFirst,
        result, 0,
        firstChunkSize);
    int secondChunkSize = endSecond - startSecond + 1;
    System.arraycopy(second, startSecond,
        result, firstChunkSize,
        secondChunkSize);
    return result;
  }

  private static byte[][] spliceRows(byte[][] first, int startFirst, @Nullable Integer endFirstOrNull, byte[][] second, int startSecond, @Nullable Integer endSecondOrNull) {
    int endFirst = endFirstOrNull != null ? endFirstOrNull : first.length - 1;
    int endSecond = endSecondOrNull != null ? endSecondOrNull : second.length - 1;
    // Same splice as spliceBytes but over rows; System.arraycopy copies row references, so the
    // result shares row arrays with both inputs.
    byte[][] result = new byte[endFirst - startFirst + 1 + endSecond - startSecond + 1][];
    int firstChunkSize = endFirst - startFirst + 1;
    System.arraycopy(first, startFirst,
        result, 0,
        firstChunkSize);
    int secondChunkSize = endSecond - startSecond + 1;
    System.arraycopy(second, startSecond,
        result, firstChunkSize,
        secondChunkSize);
    return result;
  }

  private static void nullCheckFailed(int index) {
    String message;
    switch (index) {
      case 4:
      case 7:
      case 8:
      case 12:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
        break;
    }

    int argumentCount;
    switch (index) {
      case 4:
      case 7:
      case 8:
      case 12:
        argumentCount = 0;
        break;
      default:
        argumentCount = 1;
        break;
    }

    Object[] arguments = new Object[argumentCount];
    switch (index) {
      case 3:
      case 6:
      case 11:
        arguments[0] = "1";
        break;
      case 4:
      case 7:
      case 8:
      case 12:
        break;
      default:
        arguments[0] = "0";
        break;
    }

    // Example: index 3 formats to "Argument 1 for @NotNull parameter must not be null".
    String formatted = String.format(message, arguments);
    RuntimeException exception;
    switch (index) {
      case 4:
      case 7:
      case 8:
      case 12:
        exception = new IllegalStateException(formatted);
        break;
      default:
        exception = new IllegalArgumentException(formatted);
        break;
    }

    throw exception;
  }

  static {
    // Static fields initialise in declaration order, so both HashMaps already exist here; the
    // registry must be created before registerAll reads and fills it.
    registry = MultiMap.create();
    registerAll();
  }

}
