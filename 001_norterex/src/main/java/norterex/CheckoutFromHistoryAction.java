/*
 * Checks out the commit selected in the history view through the shared
 * CheckoutCommand.checkoutCommit path, so the temp-branch setting and dialog apply here too.
 */
package norterex;

import java.util.Objects;
import java.util.function.Function;


import org.jetbrains.annotations.NotNull;

public final class CheckoutFromHistoryAction extends AbstractHistoryAction
{
  private final AppContext repository;

  public CheckoutFromHistoryAction(AppContext repository, ActionRegistry registry)
  {
    super(registry, ActionScope.history, ActionScope.refs);
    this.repository = repository;
  }

  @Override
  protected boolean isApplicable(@NotNull ActionEvent event, @NotNull ActionContext context)
  {
    Selection selection = event.getSelection();
    // The selected node's commit, or null when no node is selected.
    ObjectId commit = (ObjectId) Optionals.map(selection.getNode(), (Function<SelectedRef.RefNode, ObjectId>) node -> (ObjectId) node.getCommit());
    // Applicable only when a commit is selected and it differs from the commit at the repository
    // model's head node. A missing model or head node yields null, which never equals a non-null
    // commit.
    return (commit != null) && (!Objects.equals(commit, Optionals.of(selection.getRepoModels()).map((Function<RepoModel, CommitGraph>) model -> model.getRepository()).map((Function<CommitGraph, SelectedRef.RefNode>) repo -> repo.getHeadNode()).map((Function<SelectedRef.RefNode, ObjectId>) node -> (ObjectId) node.getCommit()).get()));
  }

  @Override
  protected void performCheckout(@NotNull ActionEvent event, @NotNull ActionContext context)
  {
    Selection selection = event.getSelection();
    SelectedRef.RefNode node = selection.getNode();
    // The selection can change after the applicability check, so both the node and its commit are
    // checked again, and a missing one ends the action silently.
    if (node == null) {
      return;
    }
    ObjectId commit = (ObjectId) node.getCommit();
    if (commit == null) {
      return;
    }

    CheckoutCommand.checkoutCommit(commit, event.getRepo(), context, repository, getProgressMonitor());
  }
}
