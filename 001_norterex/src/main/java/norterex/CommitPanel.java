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
  final CommitController commitController;
  private final Composite container;
  final DraftMessageArea messageArea;
  private final Label headLabel;

  public CommitPanel(final AppContext app, final RepoHandleHolder handles, final CommitSource commitSource, @NotNull final CommitFilter commitFilter, final DialogResultHandler dialogHandler, final PanelHost panelHost) {
    final CommitMessageEditor editor = new CommitMessageEditor(commitSource, app.getEditorContext());
    this.commitController = new CommitController(app.getRepositoryManager(), new CommitRunnerFactory(app, false, dialogHandler), app.getActionManager(), app.getTaskRunner(), "action.commit.std", handles, commitFilter, app.getPreferences(), editor, app.getComponents().getCommitComponent(), app, dialogHandler);

    this.container = panelHost.createContainer();
    this.headLabel = Layouts.createLabel("HEAD", this.container);
    this.headLabel.setFont(Ui.getFonts().getHeaderFont());
    Sizes.applyDefaultSize(this.headLabel);

    // 536870912 is SWT.DOUBLE_BUFFERED
    final Composite composite = new Composite(this.container, 536870912);
    Styles.apply("inherit", composite);
    final Pair controls = this.commitController.createControls(composite);

    final Control headerControl = (Control) controls.first;
    final Control messageControl = (Control) controls.second;
    final Consumer historySelector = (Consumer<HistoryTarget>) target -> {
      final CommitModel model = handles.getCommitModel();
      if (model != null) {
        handles.showView(HistoryTab.history, null);
        model.getHistory().select(target);
      }
    };
    final BiConsumer messageApplier = (BiConsumer<String, Boolean>) (message, enabled) -> {
      final Boolean apply = enabled & app.getConfig().getCommit().getMessage().isEnabled();

      if (!apply) {
        message = Messages.clean(message);
      }
      commitController.applyMessage(message, apply, app.getProgressHandler());
    };
    this.messageArea = new DraftMessageArea(composite, historySelector, messageApplier);
    composite.setLayout(new CommitPanelLayout(this, headerControl, messageControl));
    installBorder(headerControl, composite);

    this.commitController.setRelayoutHandler(() -> composite.requestLayout());

    final Toolbar toolbar = Toolbar.create(container);
    toolbar.fill((ToolbarFiller) items -> items.addDropDown(Icons.history(), "History", menu -> this.commitController.fillHistoryMenu(menu)));

    this.commitController.init();

    panelHost.setContent((Consumer<RowBuilder>) row -> {
      final int rowIndex = row.currentRow();
      row.add(Captions.create("Commit to", this.container), rowIndex, row.defaultColumn(), Alignment.END, Alignment.FILL);
      row.nextColumn();
      row.add(this.headLabel, rowIndex, row.wideColumn(), Alignment.END, Alignment.FILL);
      row.skipColumn();
      row.add(toolbar.getControl(), rowIndex, row.defaultColumn(), Alignment.END, Alignment.FILL);
    }, composite);
  }

  public void dispose() {
    container.dispose();
    commitController.dispose();
  }

  public Control getControl() {
    return container;
  }

  public void updateNode(@Nullable final CommitInfo commit, @Nullable final CommitModel model) {
    if (container.isDisposed()) {
      return;
    }
    updateHeadLabel(commit);
    messageArea.setCommit(commit);
    commitController.setCommit(commit, model);
    container.requestLayout();
  }

  public void setSelection(@NotNull final SelectionEntry selection) {
    commitController.select(selection);
  }

  public void update() {
    commitController.update();
  }

  public void runOnUpdate(final Runnable runnable) {
    commitController.onUpdate(runnable);
  }

  public void addUpdateListener(final ChangeAction action) {
    commitController.addListener(action);
  }

  private void installBorder(final Control control, final Composite composite) {
    // 9 is SWT.Paint
    composite.addListener(9, event -> {
      final Rectangle bounds = control.getBounds();
      event.gc.setBackground(Colors.getBorderColor(control));
      event.gc.fillRectangle(bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2);
    });
  }

  private void updateHeadLabel(@Nullable final CommitInfo commit) {
    if (commit == null) {
      return;
    }
    final CommentCharProvider repoData = commit.getRepoData();
    final RebaseState rebaseState = repoData.getRebaseState();
    String text = "HEAD";
    if (rebaseState == null) {
      final RefName branch = repoData.getRepoRef().getCurrentBranch(true);
      if (branch != null) {
        text = branch.getShortName();
      } else {
        final RepoRef refs = repoData.getRepoRef();
        if (refs.getBranches().isEmpty()) {
          text = refs.getSettings().getDefaultBranch().getName() + " " + "(default)";
        }
      }
    } else {
      final String branchName = rebaseState.getBranchName();
      if (branchName != null) {
        text = RefName.of(branchName).getShortName() + " " + "(rebasing)";
      }
    }
    this.headLabel.setText(text);
  }
}
