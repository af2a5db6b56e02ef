/*
 * Works out which delete confirmation fits a branch-tree selection and opens it. performAction
 * checks the selection, and deleteSelection then sends tag nodes to confirmDeleteTags; any other
 * nodes become LocalBranchItems and go to confirmDeleteBranches, which chooses between the remote
 * and local confirmations. Each confirm method builds its title and message text and a dialog key
 * ending in "Single" or "Multiple". It then passes the refs, together with the command queue and
 * dialog handler, to the dialog or its confirm handler. deleteFromRemotePreference sets whether
 * the remote checkbox starts checked.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Action for deleting tags and branches.
 */
public final class DeleteBranchAction extends RepositoryAction {

  /**
   * Model whose ref set is handed to the tag delete dialog in deleteSelectedItems.
   */
  private final BranchesModel branchContext;

  /**
   * Delete list of tags with confirmation.
   */
  public static void confirmDeleteTags(
      List<RefName> refs, final ReviewRef context, final Set branchContext, final CommandQueue pipeline, final DialogResultHandler afterHandler) {
    // The suffix gives single and multiple deletions separate dialog keys, such as
    // "sgTagDeleteConfirmSingle" and "sgTagDeleteConfirmMultiple".
    String suffix;
    String title;
    String message;
    List<String> tagNames = new ArrayList<>();
    // An empty list also takes the else branch, so it yields "Do you want to remove 0 tags?".
    // Three refs yield "... remove 3 tags?".
    if (refs.size() == 1) {
      String tagName = refs.getFirst().getShortName();
      suffix = "Single";
      title = "Do you want to delete the tag '" + tagName + "'?";
      message = "You will not be able to restore it.";
      tagNames.add(tagName);
    } else {
      suffix = "Multiple";
      title = "Do you want to remove " + refs.size() + " tags?";
      message = "You will not be able to restore them.";
      for (RefName ref : refs) {
        tagNames.add(ref.getShortName());
      }
    }
    // The dialog gets short tag names, not RefNames, plus the branch context set and the queue
    // used to run the deletion.
    new DeleteTagsDialog("sgTagDeleteConfirm" + suffix, Strings.deleteCaption(), title, message, Strings.deleteCaption(), true, afterHandler, branchContext,
        context, tagNames, pipeline)
        .show(AuthMode.DEFAULT);
  }

  /**
   * When any item has a remote ref, only those items go to the remote confirmation, and local
   * items in the same selection are not offered. Local items are confirmed only when no remote
   * ones are present. If neither kind is present, nothing is shown.
   */
  public static void confirmDeleteBranches(List<LocalBranchItem> items, final ReviewRef reviewRef, final SettingsStore result) {
    List<LocalBranchItem> tracked = filterTrackingBranches(items);
    if (tracked.size() > 0) {
      List<RefName> refs = new ArrayList<>();
      for (LocalBranchItem item : tracked) {
        refs.add(item.getRef());
      }
      confirmDeleteRemoteBranches(refs, reviewRef, result.getCommandQueue(), result.getDialogHandler());
    } else {
      List<LocalBranchItem> remotes = filterRemoteBranches(items);
      if (remotes.size() > 0) {
        confirmDeleteLocalBranches(remotes, reviewRef, result);
      }
    }
  }

  /**
   * Deletes branches that live on a remote, after a checkbox confirmation.
   */
  public static void confirmDeleteRemoteBranches(
      List<RefName> refs, final ReviewRef context, final CommandQueue pipeline, final DialogResultHandler afterHandler) {
    // remoteName ends non-null only when every ref has a remote and they all share one name. For
    // example, origin/a and origin/b give "origin". origin/a and upstream/b give null, and so does
    // any ref without a remote. An empty list also leaves it null, which selects the generic
    // title.
    String remoteName = null;
    for (RefName ref : refs) {
      RemoteName remote = ref.getRemote();
      if (remote == null) {
        remoteName = null;
        break;
      }
      String name = remote.getName();
      if (remoteName == null || remoteName.equals(name)) {
        remoteName = name;
      } else {
        remoteName = null;
        break;
      }
    }

    String title = remoteName != null ? ("Delete from remote repository '" + remoteName + "'") : "Delete from remote repository";
    String suffix;
    String message;
    if (refs.size() == 1) {
      String refName = refs.getFirst().getName();
      suffix = "Single";
      message = "Do you want to delete the branch '" + refName + "'?";
    } else {
      suffix = "Multiple";
      message = "Do you want to delete " + refs.size() + " branches?";
    }
    // The checkbox starts in the state stored in deleteFromRemotePreference. The extra text warns
    // that the branch may reappear on the next fetch.
    CheckboxConfirmationDialog dialog = new CheckboxConfirmationDialog(Layers.DEFAULT,
        "sgBranchDeleteRemoteConfirm" + suffix,
        Strings.deleteCaption(),
        message,
        "If you don't delete the branch from the remote repository, it may come back with the next fetch.",
        title, DeleteBranchAction.deleteFromRemotePreference.getValue(),
        Strings.deleteCaption(),
        Strings.rememberCaption(),
        false,
        afterHandler);
    // The confirm handler gets the dialog itself, along with the refs and the queue that carries
    // out the deletion.
    dialog.open(new DeleteRemoteBranchesConfirmHandler(dialog, context, refs, pipeline));
  }

  /**
   * Confirm deleting local branches.
   *
   * @param items
   *            List of Items
   * @param context
   *            ReviewRef
   * @param opts
   *            Options
   */
  public static void confirmDeleteLocalBranches(List<LocalBranchItem> items, final ReviewRef context, final SettingsStore opts) {
    // refs holds the local branches to delete. toDeleteRemove collects their tracked remote
    // branches. canReset records whether any item has unpushed changes.
    List<RefName> refs = new ArrayList<>();
    List<RefName> toDeleteRemove = new ArrayList<>();
    boolean canReset = false;

    String suffix;
    String message;

    if (items.size() == 1) {
      LocalBranchItem item = items.getFirst();
      // A checked-out branch needs an extra confirmation, and declining it cancels the whole
      // deletion.
      if (item.isCheckedOut() && !CheckedOutBranchConfirmation.confirm(opts.getDialogHandler())) {
        return;
      }
      canReset = item.hasUnpushedChanges();
      RefName ref = item.getRef();
      String refName = ref.getName();
      suffix = "Single";
      message = "Do you want to delete the local branch '" + refName + "'?";
      refs.add(ref);
      collectRemoteBranch(item, toDeleteRemove);
    } else {
      suffix = "Multiple";
      message = "Do you want to delete " + items.size() + " local branches?";
      for (LocalBranchItem item : items) {
        // The checked-out confirmation is asked for each checked-out item. A single refusal
        // returns before any dialog opens, so no branch is deleted.
        if (item.isCheckedOut() && !CheckedOutBranchConfirmation.confirm(opts.getDialogHandler())) {
          return;
        }
        // |= keeps canReset true once any item has unpushed changes.
        canReset |= item.hasUnpushedChanges();
        refs.add(item.getRef());
        collectRemoteBranch(item, toDeleteRemove);
      }
    }

    // remove identical branches
    toDeleteRemove.removeAll(refs);

    // firstToDelete names the single tracked remote branch in the messages below. The later branch
    // handles two or more tracked branches separately.
    RefName firstToDelete = (RefName) Sorting.singleOrNull((Iterable) toDeleteRemove);
    String additionalMessage;
    // The unpushed-changes warning takes precedence. For example, two items that both track remote
    // branches, one of them with unpushed changes, get the loss warning rather than the tracking
    // note.
    if (canReset) {
      additionalMessage = "You may lose unpushed changes or it might be complicated to restore the branch(es)!";
    } else if (firstToDelete != null) {
      additionalMessage =
          "Your local branch is tracking branch '" + firstToDelete.getName() + "'. Decide whether you also want to delete this branch from the remote repository.";
    } else if (toDeleteRemove.size() >= 2) {
      additionalMessage =
          "Your local branches are tracking remote branches. Decide whether you also want to delete these branch from the remote repository.";
    } else {
      additionalMessage = "It might be complicated to restore deleted branches.";
    }
    // With nothing to remove remotely, a plain local dialog is used. Its yes choice is the default
    // only when no branch has unpushed changes.
    if (toDeleteRemove.isEmpty()) {
      new LocalBranchDeleteDialog(Layers.DEFAULT, "sgBranchDeleteLocalConfirm" + suffix, Strings.deleteCaption(),
          message, additionalMessage, Strings.deleteCaption(), Strings.rememberCaption(), !canReset, opts.getDialogHandler())
          .open(new DeleteLocalBranchesHandler(context, refs, opts));
      return;
    }
    // The caption names the one remote branch, for example "Delete branch 'x' from remote
    // repository 'origin'". Check.notNull holds because collectRemoteBranch adds only refs that
    // have a remote.
    StringBuilder postMessage = new StringBuilder();
    if (firstToDelete != null) {
      postMessage.append("Delete branch");
      postMessage.append(" '");
      postMessage.append(firstToDelete.getShortName());
      postMessage.append("'");
      postMessage.append(" from remote repository");
      RemoteName remote = (RemoteName) Check.notNull(firstToDelete.getRemote());
      postMessage.append(" '");
      postMessage.append(remote.getName());
      postMessage.append("'");
    } else {
      postMessage.append("Delete tracked branches from remote repository");
    }
    // This dialog gets both the local refs and the remote refs so that its confirmation can act on
    // each list.
    new DeleteLocalAndRemoteBranchesDialog(Layers.DEFAULT, "sgBranchDeleteLocalConfirm" + suffix, Strings.deleteCaption(),
        message, additionalMessage, Strings.deleteCaption(), Strings.rememberCaption(), !canReset, opts.getDialogHandler(),
        postMessage.toString(), refs, toDeleteRemove, context, opts).show(AuthMode.DEFAULT);
  }

  public DeleteBranchAction(@NotNull BranchesModel branchContext, @NotNull SettingsStore config, @NotNull CacheStore cache) {
    super(config, cache);
    this.branchContext = branchContext;
  }

  /**
   * Enablement depends only on the kind of selection and the repository status, through
   * canDeleteWithoutConfirm.
   */
  @Override
  public boolean isEnabledFor(@NotNull ActionContext context) {
    RepositoryStatus opts = context.getRepositoryStatus();
    return DeleteBranchAction.canDeleteWithoutConfirm(getSelection(context), opts);
  }

  /**
   * Only tag or stash selections count as selectable, so a branch-only selection returns false
   * here.
   */
  @Override
  public boolean isSelectableFor(@NotNull ActionContext context) {
    if (!context.hasSelection()) {
      return false;
    }
    BranchSelection selection = getSelection(context);
    if (selection.isEmpty()) {
      return false;
    }
    return selection.isTagSelection() || selection.isStashSelection();
  }

  @Override
  public void performAction(@NotNull ActionContext context) {
    // Stops after showing the prompt when the selection does not pass the check.
    if (!context.checkSelection("Select the branch to delete.", true, true, true)) {
      return;
    }
    BranchSelection selection = getSelection(context);
    DeleteBranchAction.deleteSelection(selection, branchContext, options);
  }

  @NotNull
  private BranchSelection getSelection(@NotNull ActionContext context) {
    return context.getBranchSelection(true);
  }

  /**
   * Tags are allowed unless some RefsTreeNode holds a read-only ref. Stashes are always allowed
   * and working-tree selections never are. Anything else needs a non-null status that reports
   * available.
   */
  private static boolean canDeleteWithoutConfirm(@NotNull BranchSelection selection, @Nullable RepositoryStatus opts) {
    if (selection.isTagSelection()) {
      for (TreeNode item : (List<TreeNode>) selection.getNodes()) {
        if (item instanceof RefsTreeNode) {
          RefsTreeNode branchItem = (RefsTreeNode) item;
          if (branchItem.getRef().isReadOnly()) {
            return false;
          }
        }
      }
      return true;
    }
    if (selection.isStashSelection()) {
      return true;
    }
    if (selection.isWorkingTreeSelection()) {
      return false;
    }
    if (opts == null || !opts.isAvailable()) {
      return false;
    }
    return true;
  }

  /**
   * When a selection contains tag nodes, only the tags are deleted and the branch path is skipped.
   */
  private static void deleteSelection(BranchSelection selection, BranchesModel context, SettingsStore opts) {
    ReviewRef reviewRef = selection.getRepository();
    List<RefsTreeNode> selItems = selection.getTagNodes();

    if (selItems.size() > 0) {
      deleteSelectedItems(opts, selItems, reviewRef, context);
    } else {
      List<LocalBranchItem> items = RefsTreeNode.toBranchItems(selection.getNodes());
      confirmDeleteBranches(items, reviewRef, opts);
    }
  }

  private static void deleteSelectedItems(SettingsStore opts, List<RefsTreeNode> selItems, ReviewRef reviewRef,
      BranchesModel context) {
    List<RefName> refs = new ArrayList<>(selItems.size());
    for (RefsTreeNode branchItem : selItems) {
      refs.add(branchItem.getRef());
    }
    confirmDeleteTags(refs, reviewRef, context.getRefSet(), opts.getCommandQueue(), opts.getDialogHandler());
  }

  /**
   * Adds the tracked ref only when it belongs to a remote. Branches that track nothing, or track a
   * ref with no remote, add nothing.
   */
  private static void collectRemoteBranch(LocalBranchItem item, List<RefName> toDeleteRemove) {
    RefName ref = item.getTrackedRef();
    if (ref == null) {
      // local only branch
      return;
    }
    if (ref.getRemote() != null) {
      toDeleteRemove.add(ref);
    }
  }

  /**
   * Queues a repository command with a description built from the given text.
   */
  private static void postMessage(RepositoryCommand context, String command, CommandQueue pipeline) {
    pipeline.submit(context, new CommandDescription(command));
  }

  /**
   * Keeps the items whose ref is remote.
   */
  private static List<LocalBranchItem> filterTrackingBranches(List<LocalBranchItem> items) {
    List<LocalBranchItem> tracking = new ArrayList<>();
    for (LocalBranchItem item : items) {
      if (!item.getRef().isRemote()) {
        continue;
      }
      tracking.add(item);
    }
    return tracking;
  }

  /**
   * Keeps the items whose ref is local.
   */
  private static List<LocalBranchItem> filterRemoteBranches(List<LocalBranchItem> items) {
    List<LocalBranchItem> remoteOnly = new ArrayList<>();
    for (LocalBranchItem item : items) {
      if (!item.getRef().isLocal()) {
        continue;
      }
      remoteOnly.add(item);
    }
    return remoteOnly;
  }

  /**
   * Read when opening the remote confirmation to decide whether "delete from remote" starts
   * checked.
   */
  static final com.miratra.q.core.prop.BooleanProperty deleteFromRemotePreference = new DeleteFromRemotePreference();
}
