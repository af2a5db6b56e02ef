/*
 * Loads both sides of a file diff, optionally runs each side through a textconv command named in
 * repository configuration, and builds a TreeDiffEntry with per-side charset codecs and short
 * notes on blank-line state, file mode and LFS state. loadContents gives BaseDiffLoader.loadDiff a
 * callback that runs prepareContents. prepareContents reads the resolved sides, swaps in converted
 * content when every present side converts, builds codecs and hands buildEntry a lambda that
 * constructs the entry. The describe helpers turn compared states into labels, or null when there
 * is nothing to show. Null parameters go through failNotNull, which always throws.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextconvDiffLoader extends BaseDiffLoader {
  /**
   * Read once when the class loads and shared by every TreeDiffFactory this loader creates.
   */
  private static final int innerChangesRecalcLimit =
      Preferences.getInt("changesview.innerChangesRecalcOnTheFlyLimit", 0, Integer.MAX_VALUE, 1024);

  @NotNull
  final FileCache fileCache;

  public TextconvDiffLoader(
      @NotNull List queue, @NotNull FileCache cache, @NotNull TaskRunner runner, @NotNull Hooks hooks) {
    super(queue, runner, hooks);
    this.fileCache = cache;
  }

  @Override
  protected BaseDiffFactory createReader(@NotNull DiffSide side, @NotNull DiffContext context) {
    return new TreeDiffFactory(side, this, innerChangesRecalcLimit);
  }

  @NotNull
  public TreeSource getBlobContents(@NotNull DiffModel model) {
    // The model's value must be a TreeDiffEntry, otherwise the cast throws ClassCastException; a
    // null source ends in an IllegalStateException from failNotNull.
    TreeSource source = ((TreeDiffEntry) ((DiffModel) model).getValue()).source;
    if (source == null) {
      failNotNull(7);
    }

    return source;
  }

  @NotNull
  public Resolver createSaver(DiffModel model, @NotNull DiffSide side) {
    // A null side throws IllegalArgumentException before anything is logged or a saver is built.
    if (side == null) {
      failNotNull(12);
    }

    log.debug("Preparing to save contents " + model);
    DiffModel node = (DiffModel) model;
    return new ContentSaver(this, node, side);
  }

  boolean loadContents(
      @Nullable ResolvedSides sides,
      @Nullable TreeSource source,
      FileSide side,
      @Nullable Highlighter highlighter,
      @NotNull CancelToken token,
      CommitMessageEditor editor,
      @NotNull TrailerContext context,
      boolean flag)
      throws IOException, MissingCredentialException {
    if (token == null) {
      failNotNull(13);
    }

    if (context == null) {
      failNotNull(14);
    }

    // With no source, loadDiff gets null instead of a callback; otherwise the lambda defers
    // prepareContents until loadDiff calls it, and its argument p becomes the flag for buildEntry.
    return this.loadDiff(
        source != null
            ? (p -> prepareContents(sides, source, token, editor, context, this.fileCache, p))
            : null,
        side,
        highlighter,
        flag,
        false,
        token);
  }

  @NotNull
  private static TextLines toPathSpec(ArgList args) {
    // Copies the arguments into an array so TextLines.of can take them; a null result throws
    // IllegalStateException.
    String[] items = new String[args.size()];
    int count = args.size();

    for (int i = 0; i < count; ++i) {
      items[i] = args.get(i);
    }

    TextLines pathSpec = TextLines.of(items);
    if (pathSpec == null) {
      failNotNull(15);
    }

    return pathSpec;
  }

  @Nullable
  static TreeDiffEntry prepareContents(
      @Nullable ResolvedSides sides,
      @NotNull TreeSource source,
      @NotNull CancelToken token,
      CommitMessageEditor editor,
      TrailerContext context,
      @NotNull FileCache fileCache,
      boolean flag)
      throws IOException, MissingCredentialException {
    if (source == null) {
      failNotNull(16);
    }

    if (token == null) {
      failNotNull(17);
    }

    if (fileCache == null) {
      failNotNull(18);
    }

    // GitException from any step, including the textconv lookup and mode lookup, is rethrown
    // wrapped in an IOException.
    try {
      ReviewRef repo = source.getRepo();
      UrlBuilder workDir = source.getWorkDir();
      // With no resolved sides, or with both readers absent, there is nothing to compare and the
      // result is null.
      if (sides == null) {
        return null;
      } else {
        ContentReader leftContent = sides.leftReader;
        ContentReader rightContent = sides.rightReader;
        boolean leftIndexed = sides.leftIndexed;
        boolean rightIndexed = sides.rightIndexed;
        if (leftContent == null && rightContent == null) {
          return null;
        } else {
          TreeLocation location = new TreeLocation(repo, workDir);
          ConfigStore config = context.getGitExecutable().getRepoConfig();
          String textconv = TextconvConfig.findTextconv(location, config);
          if (textconv != null) {
            log.debug("Applying textconv '" + textconv + "'");
            ContentReader leftTextconv = swap(leftContent, workDir.getName(), textconv, context,
                token);
            ContentReader rightTextconv = swap(rightContent, workDir.getName(), textconv, context,
                token);
            // only use the converted contents if every present side could be converted
            if ((leftContent == null || leftTextconv != null) &&
                    (rightContent == null || rightTextconv != null)) {
              leftContent = leftTextconv;
              rightContent = rightTextconv;
              // Converted content is read from temp files rather than the index, so both sides
              // lose their indexed flag. Example: with only a left reader, rightContent and
              // rightTextconv are both null, so the swap still happens once the left side
              // converts.
              leftIndexed = false;
              rightIndexed = false;
            }
          }

          BlankLines leftState;
          BlankLines rightState;
          BlankLines expectedState;
          BlankLines spareState;
          // For flagged sides runDiff checks the right content, or the left when no right reader
          // exists; a failed diff leaves the computed state null. The left state is DEFAULT only
          // when the computed state is SPECIAL, and the computed state is also the expected one.
          if (sides.flagged) {
            BlankLines computed;
            try {
              computed = TextconvConfig.runDiff(location,
                  rightContent != null ? rightContent : Check.notNull(leftContent), true,
                  editor.getConfigReader());
            } catch (DiffFailedException e) {
              computed = null;
            }

            leftState = computed == BlankLines.SPECIAL ? BlankLines.DEFAULT : null;
            rightState = computed;
            expectedState = computed;
            spareState = null;
          } else {
            // Unflagged sides compare as DEFAULT on both sides with no expected state, so
            // describeDiffState can only report a difference through the left-versus-right branch.
            leftState = BlankLines.DEFAULT;
            rightState = BlankLines.DEFAULT;
            expectedState = null;
            spareState = null;
          }

          FileEncoding encoding = TextconvConfig.encodingOf(location, config);
          // The left side always decodes with the default charset; the right uses the override
          // charset when one is set and the default otherwise.
          Charset leftCharset = IoUtil.charsetOf(encoding.defaultCharset, log);
          ReaderFactory leftReaderFactory =
              stream -> new InputStreamReader(stream, leftCharset);
          DecoderFactory leftDecoder =
              stream -> IoUtil.strictReader(leftCharset, CodingErrorAction.REPORT, stream);
          Charset rightCharset = IoUtil.charsetOf(
              encoding.overrideCharset != null ? encoding.overrideCharset : encoding.defaultCharset,
              log
          );
          ReaderFactory rightReaderFactory =
              (stream) -> new InputStreamReader(stream, rightCharset);
          DecoderFactory rightDecoder =
              (stream) -> IoUtil.strictReader(rightCharset, CodingErrorAction.REPORT, stream);
          String modeDescription = describeFileMode(location, sides, editor);
          // Each side's codec is passed to buildEntry twice, once in each of the two codec slots.
          Codec leftCodec = new Codec(leftReaderFactory, leftDecoder, CodingErrorAction.REPORT);
          Codec rightCodec = new Codec(rightReaderFactory, rightDecoder, CodingErrorAction.REPORT);
          // The LFS cache starts with a value only for flagged sides; otherwise it starts empty
          // and can only be set by the lambda below.
          ObjectCache lfs = new ObjectCache(sides.flagged ? TextconvConfig.lfsObjectOf(workDir, editor) : null);
          return buildEntry(
              fileCache,
              leftCodec,
              rightCodec,
              leftCodec,
              rightCodec,
              leftContent,
              rightContent,
              expectedState,
              spareState,
              leftState,
              rightState,
              leftIndexed,
              rightIndexed,
              token,
              (leftReader, rightReader, leftFromIndex, rightFromIndex, baseRevision, leftOptions, rightOptions, leftEol,
               rightEol, leftBlankState, rightBlankState, leftBlank, rightBlank, contentChanged) -> {
                // When no LFS state was found and the sides are consumed, the state becomes
                // handled, which describeLfsState reports as "LFS Object".
                if (((ObjectCache) lfs).get() == null && sides.isConsumed()) {
                  ((ObjectCache) lfs).set(DiffConfig.LfsState.handled);
                }

                // A blank-line note is built only when the right side came from the index and
                // neither reader is empty.
                String diffDescription = rightFromIndex && !leftReader.isEmpty() && !rightReader.isEmpty()
                    ? describeDiffState(leftBlankState, rightBlankState, expectedState, sides.flagged)
                    : null;
                String lfsDescription = describeLfsState(lfs);
                return new TreeDiffEntry(
                    repo,
                    workDir,
                    leftReader,
                    rightReader,
                    leftFromIndex,
                    rightFromIndex,
                    baseRevision,
                    leftOptions,
                    rightOptions,
                    leftEol,
                    rightEol,
                    leftBlank,
                    rightBlank,
                    diffDescription,
                    modeDescription,
                    lfsDescription,
                    source,
                    contentChanged
                );
              },
              flag
          );
        }
      }
    } catch (GitException e) {
      throw new IOException(e);
    }
  }

  @Nullable
  private static String describeLfsState(ObjectCache lfs) {
    // Maps each known LFS state to a label, with handled and lockable sharing one label; any other
    // value throws UnknownTypeException, and an empty cache gives null.
    DiffConfig.LfsState state = (DiffConfig.LfsState) ((ObjectCache) lfs).get();
    if (state == null) {
      return null;
    } else if (state == DiffConfig.LfsState.expected) {
      return "should be LFS Object";
    } else if (state == DiffConfig.LfsState.unexpanded) {
      return "is unexpanded LFS Object";
    } else if (state != DiffConfig.LfsState.handled && state != DiffConfig.LfsState.lockable) {
      throw new UnknownTypeException();
    } else {
      return "LFS Object";
    }
  }

  // Writes the content to a temp file, runs the textconv command on it and returns its output file.
  @Nullable
  private static ContentReader swap(
      @Nullable ContentReader source,
      @NotNull String workPath,
      @NotNull String command,
      @NotNull TrailerContext context,
      @NotNull CancelToken token)
      throws IOException {
    if (workPath == null) {
      failNotNull(19);
    }

    if (command == null) {
      failNotNull(20);
    }

    if (context == null) {
      failNotNull(21);
    }

    if (token == null) {
      failNotNull(22);
    }

    // An absent side stays absent, which the caller's check accepts as converted.
    if (source == null) {
      return null;
    } else {
      // The command is split on single spaces and the quoted temp input path is appended as the
      // last argument.
      List args = new ArrayList(Arrays.asList(command.split(" ")));

      // Both temp files are named after the work path, one for the content fed to the command and
      // one for its output.
      Path inPath = context.getTempFiles().createTempFile(workPath, ".in");
      Path outPath = context.getTempFiles().createTempFile(workPath, ".out");
      args.add(PathUtil.quote(inPath));
      ((ContentReader) source).read(input -> {
        try (OutputStream output = Files.newOutputStream(inPath)) {
          IoUtil.copy(input, output);
        }

        return null;
      });
      ByteArrayOutputStream errors = new ByteArrayOutputStream();

      try {
        try (OutputStream outStream = Files.newOutputStream(outPath)) {
          // Runs in the input file's directory with empty standard input; standard output goes to
          // the output file and standard error collects in the buffer.
          context.getGitExecutable().runCommand(args, inPath.getParent(), new OutputSink(outStream), errors,
              new ByteArrayInputStream(new byte[0]), token, CommandLogger.NONE);
          return new PathContents(outPath);
        }
      } catch (GitException gitException) {
        // A failed command is logged and yields null, which makes the caller keep the original
        // contents of both sides.
        log.error(gitException);
        return null;
      }
    }
  }

  @Nullable
  private static String describeDiffState(
      BlankLines left, BlankLines right, @Nullable BlankLines expected, boolean flag) {
    // Example: with expected SPECIAL and right DEFAULT the text is the right state, " - expected
    // ", then SPECIAL. Without an expected state, a left state other than NONE that differs from
    // the right gives "left vs. right". If neither case applies, flag alone makes the right state
    // appear, and otherwise the builder stays empty.
    StringBuilder builder = new StringBuilder();
    if (expected != null) {
      if (right != expected) {
        builder.append(right);
        builder.append(" - expected ");
        builder.append(expected);
      } else if (flag) {
        builder.append(right);
      }
    } else if (left != BlankLines.NONE && left != right) {
      builder.append(left);
      builder.append(" vs. ");
      builder.append(right);
    } else if (flag) {
      builder.append(right);
    }

    return LineSplitter.normalize(builder.toString());
  }

  @Nullable
  private static String describeFileMode(
      @NotNull TreeLocation tree, @NotNull ResolvedSides sides, @NotNull CommitMessageEditor editor)
      throws IOException {
    if (tree == null) {
      failNotNull(23);
    }

    if (sides == null) {
      failNotNull(24);
    }

    if (editor == null) {
      failNotNull(25);
    }

    try {
      // A side's mode is resolved only when that side has a reader, so a missing side never counts
      // as a mismatch.
      FileMode leftMode =
          sides.leftReader != null
              ? resolveMode(tree.getTree(), sides.leftSource, sides.context, editor)
              : null;
      FileMode rightMode =
          sides.rightReader != null
              ? resolveMode(tree.getTree(), sides.rightSource, sides.context, editor)
              : null;
      if (leftMode != null && rightMode != null && leftMode != rightMode) {
        // Example: left Regular and right Executable give "Executable - expected Regular".
        return describeMode(rightMode) + " - expected " + describeMode(leftMode);
      }

      // With matching or one-sided modes, only an executable right side is worth noting.
      return rightMode == FileMode.EXECUTABLE_FILE ? describeMode(rightMode) : null;
    } catch (GitException e) {
      throw new IOException(e);
    }
  }

  private static String describeMode(FileMode mode) {
    if (mode == FileMode.EXECUTABLE_FILE) {
      return "Executable";
    } else if (mode == FileMode.REGULAR_FILE) {
      return "Regular";
    } else if (mode == FileMode.TREE) {
      return "Directory";
    } else {
      // Any mode not listed, including null, prints as "?".
      return mode == FileMode.GITLINK ? "Gitlink" : "?";
    }
  }

  @Nullable
  private static FileMode resolveMode(
      UrlBuilder workDir, @Nullable Revision entry, RepoHandle lookup, CommitMessageEditor editor)
      throws GitException {
    // A revision's mode comes from the repository lookup, and a gitlink is reported as a
    // directory.
    if (entry != null) {
      FileMode mode = lookup.modeOf(workDir, entry);
      return mode != FileMode.GITLINK ? mode : FileMode.TREE;
    } else {
      // Without a revision, the working-tree file decides: missing gives null, a directory gives
      // TREE, otherwise the executable bit picks the mode.
      Path path = FileModes.resolvePath(editor.getPath(), workDir);
      if (!Files.exists(path)) {
        return null;
      } else if (Files.isDirectory(path)) {
        return FileMode.TREE;
      } else {
        return FileModes.isExecutable(path)
            ? FileMode.EXECUTABLE_FILE
            : FileMode.REGULAR_FILE;
      }
    }
  }

  /**
   * Always throws, so callers never go on past a failed check. Codes 7 and 15 give an
   * IllegalStateException about a null return with no arguments; every other code gives an
   * IllegalArgumentException whose message is formatted with the index string chosen in the third
   * switch, and unlisted codes use "0".
   */
  private static void failNotNull(int i) {
    String s;
    switch (i) {
      case 7:
      case 15:
        s = "@NotNull method must not return null";
        break;
      default:
        s = "Argument %s for @NotNull parameter must not be null";
    }

    int i1;
    switch (i) {
      case 7:
      case 15:
        i1 = 0;
        break;
      default:
        i1 = 1;
    }

    Object[] os = new Object[i1];
    switch (i) {
      case 1:
      case 5:
      case 9:
      case 12:
      case 16:
      case 19:
      case 24:
        os[0] = "1";
        break;
      case 2:
      case 17:
      case 20:
      case 25:
        os[0] = "2";
        break;
      case 3:
      case 10:
      case 21:
        os[0] = "3";
        break;
      case 7:
      case 15:
        break;
      case 11:
      case 13:
      case 22:
        os[0] = "4";
        break;
      case 14:
        os[0] = "6";
        break;
      case 18:
        os[0] = "5";
        break;
      default:
        os[0] = "0";
        break;
    }

    String s1 = String.format(s, os);
    RuntimeException e;
    switch (i) {
      case 7:
      case 15:
        e = new IllegalStateException(s1);
        break;
      default:
        e = new IllegalArgumentException(s1);
    }

    throw e;
  }
}
