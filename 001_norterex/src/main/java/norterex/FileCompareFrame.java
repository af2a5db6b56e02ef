/*
 * Window that compares two file sources and lets either side be edited and saved. compare loads
 * both contents with their resolved encodings and decides per side whether the document stays
 * editable. It then hands the editable files to the FileCompareView and reports whether loading
 * failed. getEditMode and runAfterCompare use the view's busy and modified flags to decide whether
 * pending work runs at once, after a save, or not at all.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FileCompareFrame extends CompareFrame {
  private final FileDocument leftDocument;
  private final FileDocument rightDocument;
  private FileCompareView compareSession;
  /**
   * Used for the first load only; compare clears it afterwards, so later loads use the frame's own
   * dialog handler.
   */
  private DialogResultHandler preCompareState;

  public FileCompareFrame(
          @NotNull UnitOfWork uow,
          @NotNull CompareSource left, @NotNull CompareSource right,
          DialogResultHandler preCompareState,
          @NotNull ComparePreferences preferences, @NotNull ExportActions exportActions, @NotNull SettingsHost settingsHost, VersionComboHost versionComboHost, @NotNull CustomFont customFont, @NotNull FrameHost frameHost, @NotNull DialogContext dialogContext) {
    // Title example: sources named a.txt and b.txt give "[a.txt] - [b.txt] - File Compare".
    super(left, right, "[" + left.getDisplayName() + "] - [" + right.getDisplayName() + "] - File Compare", "", customFont, preferences, exportActions, settingsHost, versionComboHost, uow, frameHost, dialogContext);

    this.preCompareState = preCompareState;
    leftDocument = left.getDocument();
    rightDocument = right.getDocument();

    // init runs last, after both document fields are assigned, so anything it calls sees them set.
    init();
  }

  @Override
  protected ViewComponent createCompareView() {
    compareSession = new FileCompareView(
            leftDocument,
            rightDocument,
            this,
            getOptions(),
            getDialogResultHandler());
    return compareSession;
  }

  @Override
  @NotNull
  protected EditState getEditMode() {
    // compareSession is assigned only in createCompareView, so this needs the view to exist
    // already.
    if (compareSession.isBusy()) {
      return EditState.BUSY;
    } else {
      return compareSession.isModified() ? EditState.MODIFIED : EditState.CLEAN;
    }
  }

  @Override
  protected void runAfterCompare(@NotNull Runnable runnable) {
    EditState editMode = getEditMode();
    if (editMode == EditState.CLEAN) {
      runnable.run();
    } else if (editMode == EditState.MODIFIED) {
      compareSession.saveAndRun(runnable);
    }
  }

  @Override
  protected boolean compare(@NotNull CompareSource left, @NotNull CompareSource right, CustomFont customFont,
                            @NotNull CompareResultHost compareResultHost) {
    LoadResult result = LoadResult.load(
            left.getContent(), right.getContent(),
            Encodings.resolve(left.getEncoding()), Encodings.resolve(right.getEncoding()),
            customFont,
            preCompareState != null ? preCompareState : getDialogResultHandler()
    );
    preCompareState = null;

    FileLoadResult leftResult = result.left();
    FileLoadResult rightResult = result.right();
    // A side only counts as mixed if it has a document. For example, left MIXED with a document
    // and right not mixed gives condition "Left", a null left document and no left file in the
    // view.
    boolean leftMixedLineEnds = leftResult.getLineSeparator() == LineSeparator.MIXED && left.getDocument() != null;
    boolean rightMixedLineEnds = rightResult.getLineSeparator() == LineSeparator.MIXED && right.getDocument() != null;
    FileDocument leftDocument = leftMixedLineEnds ? null : left.getDocument();
    FileDocument rightDocument = rightMixedLineEnds ? null : right.getDocument();

    showLoadResults(leftResult, leftDocument != null, rightResult, rightDocument != null, compareResultHost);

    // A side gets a file only when it loaded without error and kept its document; null leaves that
    // side without a file, so it cannot be saved.
    compareSession.setFiles(
            !leftResult.hasError() && leftDocument != null ? leftDocument.getFile() : null,
            !rightResult.hasError() && rightDocument != null ? rightDocument.getFile() : null);

    if (leftMixedLineEnds || rightMixedLineEnds) {
      String condition, text;
      if (leftMixedLineEnds && rightMixedLineEnds) {
        condition = "Both";
        text = "The files are not editable because of mixed line-endings.";
      } else if (leftMixedLineEnds) {
        condition = "Left";
        text = "The left file is not editable because of mixed line-endings.";
      } else {
        condition = "Right";
        text = "The right file is not editable because of mixed line-endings.";
      }
      Hook.runLater(() ->
          MessageDialogs
              .createWarning(
                  "sgCompareTwoFilesFrameMixedLineEndings" + condition,
                  getTitle(),
                  text,
                  "To prevent overwriting intentional mixed line-endings, editing and saving is disabled.",
                  false,
                  getDialogResultHandler())
              .show(AuthMode.DEFAULT),
          this);
    }

    return leftResult.hasError() || rightResult.hasError();
  }
}
