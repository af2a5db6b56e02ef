/*
 * Builds the commit area: a container row with a "Commit to" caption, a label naming the target
 * branch and a history drop-down, plus a double-buffered composite holding the controller's header
 * and message controls and a draft message area. CommitController owns the commit state; the panel
 * forwards selection, refresh and listener calls to it, and CommitPanelLayout reads the panel's
 * controller and message area to size the children. updateNode updates the head label, the message
 * area and then the controller before requesting layout, and does nothing once the container is
 * disposed.
 */
package norterex;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitPanel {
  /**
   * Package-visible, like messageArea, because CommitPanelLayout reads both when sizing.
   */
  final CommitController commitController;
  private final Composite container;
  final DraftMessageArea messageArea;
  private final Label headLabel;

  public CommitPanel(final AppContext app, final RepoHandleHolder handles, final CommitSource commitSource, @NotNull final CommitFilter commitFilter, final DialogResultHandler dialogHandler, final PanelHost panelHost) {
    final CommitActions editor = new CommitActions(handles.getJobRunner(), new Workspace());
    this.commitController = new CommitController(handles.getCommitMessages(), handles, handles.getReviewRef(), Telemetry.LOG, "action.commit.std", handles, handles.getJobRunner(), app.getExecutor(), editor, app.getSettings(), handles, dialogHandler);

    this.container = panelHost.createContainer();
    this.headLabel = Layouts.createLabel("HEAD", this.container);
    this.headLabel.setFont(this.headLabel.getDisplay().getSystemFont());
    Sizes.applyDefaultSize(this.headLabel);

    // 536870912 is SWT.DOUBLE_BUFFERED
    final Composite composite = new Composite(this.container, 536870912);
    Styles.apply("inherit", composite);
    final CacheRequest controls = this.commitController.createControls(composite);

    // The pair holds the header control first and the message control second; CommitPanelLayout
    // places both.
    final Control headerControl = (Control) controls.first;
    final Control messageControl = (Control) controls.second;
    // Does nothing without a commit model; otherwise switches to the history view before selecting
    // the target in it.
    final Consumer historySelector = (Consumer<HistoryTarget>) target -> {
      final CommitModel model = handles.getCommitModel();
      if (model != null) {
        handles.showView(HistoryTab.history, null);
        model.getHistory().select(target);
      }
    };
    // When not enabled, the message is cleaned with Messages.clean before confirmation; enabled
    // messages pass unchanged. The flag is unboxed, so it must not be null.
    final BiConsumer messageApplier = (BiConsumer<String, Boolean>) (message, enabled) -> {
      final Boolean apply = enabled;

      if (!apply) {
        message = Messages.clean(message);
      }
      commitController.confirmAndSetMessage(message, apply, app.getSettings());
    };
    this.messageArea = new DraftMessageArea(composite, historySelector, messageApplier);
    // Set after messageArea is assigned, since the layout reads panel.messageArea while sizing.
    composite.setLayout(new CommitPanelLayout(this, headerControl, messageControl));
    installBorder(headerControl, composite);

    // Re-lays out the composite when the controller finishes, so a changed preferred height takes
    // effect.
    this.commitController.setFinishListener(() -> composite.requestLayout());

    final Toolbar toolbar = Toolbar.create(container);
    toolbar.fill((ToolbarFiller) items -> items.addDropDown(Icons.history(), "History", menu -> this.commitController.populateHistoryMenu(menu)));

    this.commitController.installFocusListener();

    panelHost.setContent((Consumer<RowBuilder>) row -> {
      final int rowIndex = row.currentRow();
      // Row order: caption in the default column, head label in the wide column, one column
      // skipped, then the toolbar.
      row.add(Captions.create("Commit to", this.container), rowIndex, row.defaultColumn(), Alignment.END, Alignment.FILL);
      row.nextColumn();
      row.add(this.headLabel, rowIndex, row.wideColumn(), Alignment.END, Alignment.FILL);
      row.skipColumn();
      row.add(toolbar.getControl(), rowIndex, row.defaultColumn(), Alignment.END, Alignment.FILL);
    }, composite);
  }

  public void dispose() {
    // The widgets go first, then the controller is unbound.
    container.dispose();
    commitController.unbind();
  }

  public Control getControl() {
    return container;
  }

  public void updateNode(@Nullable final SelectionEvent commit, @Nullable final PushOptions model) {
    // Updates arriving after dispose return here instead of touching disposed widgets.
    if (container.isDisposed()) {
      return;
    }
    updateHeadLabel(commit);
    messageArea.setCommit(commit);
    commitController.setSelection(commit, model);
    container.requestLayout();
  }

  public void setSelection(@NotNull final SelectionEntry selection) {
    commitController.setSelectionState(selection);
  }

  public void update() {
    commitController.refresh();
  }

  public void runOnUpdate(final Runnable runnable) {
    commitController.setCommitListener(runnable);
  }

  public void addUpdateListener(final ChangeAction action) {
    commitController.setCommitTarget(action);
  }

  /**
   * On each paint of the composite, fills a rectangle one pixel larger on every side than the
   * control, which then covers all but a one-pixel frame; bounds (1,1,98,20) give a fill of
   * (0,0,100,22).
   */
  private void installBorder(final Control control, final Composite composite) {
    // 9 is SWT.Paint
    composite.addListener(9, event -> {
      final Rectangle bounds = control.getBounds();
      event.gc.setBackground(Colors.getBorderColor(control));
      event.gc.fillRectangle(bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2);
    });
  }

  /**
   * A null commit leaves the label as it is. Outside a rebase it shows the current branch's short
   * name, or, when the repository has no branches, init.defaultBranch or "master" followed by "
   * (default)"; during a rebase it shows the rebased branch's short name plus " (rebasing)". Any
   * other case keeps "HEAD".
   */
  private void updateHeadLabel(@Nullable final SelectionEvent commit) {
    if (commit == null) {
      return;
    }
    final CommentCharProvider repoData = commit.getCommit();
    final RebaseState rebaseState = repoData.getRebaseState();
    String text = "HEAD";
    if (rebaseState == null) {
      final RefName branch = repoData.getRepoRef().getCurrent();
      if (branch != null) {
        text = branch.getShortName();
      } else {
        final RepoRef refs = repoData.getRepoRef();
        if (refs.getBranches().isEmpty()) {
          text = java.util.Objects.requireNonNullElse(repoData.getConfigSection().getValue("init", null, "defaultBranch"), "master") + " " + "(default)";
        }
      }
    } else {
      final String branchName = rebaseState.getHeadName();
      if (branchName != null) {
        text = RefName.of(branchName).getShortName() + " " + "(rebasing)";
      }
    }
    this.headLabel.setText(text);
  }
}
