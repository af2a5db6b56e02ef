/*
 * Holds the checkout command for a selected branch or tag, along with static entry points that
 * other actions reuse. A branch goes straight to CheckoutBranchOperation. A commit, which is what
 * a tag resolves to, either gets an auto-named temp branch without asking or opens CheckoutDialog.
 * Both paths hand a CheckoutCommitOperation to the context's runner. The two temp-branch settings
 * live here so that TempBranch can read the delete setting.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckoutCommand extends AbstractActionCommand
{
  /**
   * Logger shared with CheckoutCommitOperation and TempBranch for temp-branch messages.
   */
  static final Logger checkoutKey = LoggerFactory.getLogger("norterex.std.checkout");
  private static final BooleanProperty autoCreateTempBranchProp = new AutoCreateTempBranchProp();
  static final BooleanProperty autoDeleteTempBranchProp = new AutoDeleteTempBranchProp();
  private final AppContext repository;

  public static void checkoutRef(RefName ref, CommentCharProvider repo, @NotNull ActionContext context, CacheStore cacheStore, DialogResultHandler progress)
  {
    // The cache store is passed both as the operation's AskPassHandler and as the source of its
    // settings. No post-checkout listener is given, so the operation returns null.
    CheckoutBranchOperation op = new CheckoutBranchOperation(repo, ref, context.getState(), cacheStore, cacheStore.getSettings().getCheckable(), null, progress);
    context.getRunner().run(op, new OperationInfo("Checkout"));
  }

  public static void checkoutCommit(@NotNull ObjectId commit, @NotNull CommentCharProvider repo, @NotNull ActionContext context, @NotNull AppContext appContext, @NotNull DialogResultHandler progress)
  {
    RefCache refCache = RefCache.of(repo);
    // A missing prefix config becomes an empty string, which turns off the automatic path below
    // even when the setting is on.
    String prefix = LineSplitter.nullToEmpty(((LayeredConfig) Check.notNull(repo.getConfig())).get(ConfigKey.NORTEREX_GUI_PREFIX_ADD_TEMP_BRANCH));
    if ((prefix.length() > 0) && (autoCreateTempBranchProp.getValue())) {
      // The commit is already checked out, so no temp branch is created and nothing runs.
      if (commit.equals(repo.getHead())) {
        return;
      }
      checkoutWithTarget(CheckoutTarget.ofPrefix(prefix), commit, repo, context, appContext, progress);
      return;
    }

    // The existing branch names are handed to the dialog, presumably to validate the name a user
    // types.
    Set<String> set = new HashSet();
    {
      for (RemoteItem branch : (List<RemoteItem>) repo.getModel().getBranches().getList()) {
        set.add(branch.getName());
      }
    }
    CheckoutDialog dialog = new CheckoutDialog(refCache, commit, prefix, set, progress);
    dialog.show(new CheckoutCallback(dialog, prefix, commit, repo, context, appContext, progress));
  }

  public CheckoutCommand(AppContext repository, ActionRegistry registry)
  {
    super(registry);
    this.repository = repository;
  }

  @Override
  protected boolean isCheckoutable(@NotNull ActionEvent event, @Nullable ActionContext context)
  {
    // Enabled only when something is selectable and the repository is neither busy nor read-only.
    SelectionState state = event.getState();
    return (state.isSelectable()) && (!state.isBusy()) && (!state.isReadOnly());
  }

  @Override
  protected boolean isApplicable(@NotNull ActionEvent event, @NotNull ActionContext context)
  {
    CommentCharProvider repo = event.getRepo();
    if (repo.getRepoKind() != RepoKind.GIT) {
      return false;
    }
    SelectedRef selected = event.getState().getSelectedRef();
    if (selected == null) {
      return false;
    }
    RefName ref = selected.getRef();
    // A tag is always applicable. A branch is applicable only when it is not the current branch,
    // so checking out what is already checked out is never offered.
    return (ref.isTag()) || ((ref.isBranch()) && (!Objects.equals(repo.getCurrentBranch(), ref)));
  }

  @Override
  protected void performCheckout(@NotNull ActionEvent event, @NotNull ActionContext context)
  {
    SelectedRef selected = (SelectedRef) Check.notNull(event.getState().getSelectedRef());
    CacheStore cacheStore = context.getCacheStore();
    RefName ref = selected.getRef();
    CommentCharProvider repo = event.getRepo();
    if (ref.isBranch()) {
      checkoutRef(ref, repo, context, cacheStore, getProgressMonitor());
    } else {
      // isApplicable admits only branches and tags, so anything reaching this branch must be a
      // tag, which is checked out through its commit.
      Check.isTrue(ref.isTag());
      checkoutCommit(selected.getNode().getCommit(), event.getRepo(), context, repository, getProgressMonitor());
    }
  }

  static void checkoutWithTarget(CheckoutTarget target, ObjectId commit, CommentCharProvider repo, ActionContext context, AppContext appContext, DialogResultHandler progress)
  {
    // The app context serves both as the AskPassHandler and as the source of the checkable
    // options.
    CheckoutCommitOperation op = new CheckoutCommitOperation(repo, commit, target, context.getState(), appContext, appContext.getCheckable(), progress);
    context.getRunner().run(op, new OperationInfo("Checkout"));
  }
}
