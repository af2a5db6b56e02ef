/*
 * Merges a target into its repository. When the target resolves to a commit ref, MergeAction calls
 * MergeExecutor itself, using the ref's object id, merge source and strategy. In every other case
 * the decision and the work pass to MergeDelegate. isApplicable, isRunnable and performAction all
 * start from the same ref lookup, so a target that has a ref is treated as runnable without asking
 * the delegate.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergeAction extends BaseAction<ActionTarget> {
  private final MergeExecutor mergeExecutor;
  private final MergeDelegate delegate;
  private final CacheStore actionContext;

  public MergeAction(MergeExecutor mergeExecutor, ActionTarget target, SettingsStore settings, CacheStore actionContext) {
    super(target);
    this.actionContext = actionContext;
    this.mergeExecutor = mergeExecutor;
    delegate = new MergeDelegate(this.mergeExecutor, settings, actionContext);
    initialize();
  }

  @Override
  protected boolean isApplicable(@NotNull ActionTarget target) {
    // An invalid repository rules the action out before the ref or the delegate is consulted.
    if (!RepoUtil.isValid(target.getRepo(true))) {
      return false;
    }
    if (findMergeSource(target) != null) {
      return true;
    }
    return delegate.canMerge(target);
  }

  @Override
  protected boolean isRunnable(@NotNull ActionTarget target) {
    if (findMergeSource(target) != null) {
      return true;
    }
    return delegate.canRun(target);
  }

  @Override
  protected void performAction(@NotNull ActionTarget target) {
    final CommentCharProvider chars = target.getRepo(true);
    CommitRef commitRef = findMergeSource(target);
    // The delegate also takes the case where the repository is missing, even if a ref was found.
    if (chars == null || commitRef == null) {
      delegate.performMerge(target);
      return;
    }
    ObjectId commit = Check.notNull(commitRef.getObjectId());
    MergeSource mergeSource = MergeSources.of(commitRef);
    // The log message is built from the context's log name, using the "git.merge.log" text.
    mergeExecutor.merge(chars, commit, mergeSource, commitRef.getStrategy(), Messages.get("git.merge.log", actionContext.getLogName()));
  }

  @Nullable
  private CommitRef findMergeSource(@NotNull ActionTarget target) {
    // Both flags are passed through to ActionTarget.getRef. A null result means the delegate path
    // is used.
    return target.getRef(false, true);
  }
}
