/*
 * Decides whether a push needs a force or overwrite confirmation, and shows the matching dialog
 * before running the push continuation. create builds an active instance only for a single
 * repository with a non-empty branch list. Otherwise branch and check are null, and run goes
 * straight to the continuation with an empty ForcePushInfo whose flags are all false. When active,
 * run lets ForcePushCheck evaluate the branches and may replace the result when forcing is
 * requested. It then passes the result through confirmAndRun and confirmIfNeeded to
 * showOverwriteDialog. pushAndNotify reuses the same dialog logic for one ref and tells the
 * consumer whether force was required.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ForcePushDialogs {

   /**
    * Read each time the plain force dialog is built; when true, that dialog gets a three-second
    * delay.
    */
   private static final BooleanProperty DELAY_FORCE_DIALOG;

   private final RepositoryNode branch;
   private final ForcePushCheck pushTask;
   private final PushPreferences pushOptions;

   /**
    * Only a map with exactly one entry is handled. Two repositories, or one whose branch list is
    * null or empty, give an inactive instance whose run does no checks.
    */
   public static ForcePushDialogs create(@NotNull final Map map, final boolean b, @NotNull final AppContext context, @NotNull final PushPreferences preferences, @NotNull final Executor executor) {
      if (map.size() != 1) {
         return new ForcePushDialogs(null, null, preferences);
      }
      final RepositoryNode repository = (RepositoryNode) map.keySet().iterator().next();
      final List list = (List) map.get(repository);
      if (list == null || list.isEmpty()) {
         return new ForcePushDialogs(null, null, preferences);
      }
      return new ForcePushDialogs(repository, ForcePushCheck.create(list, b, repository, context, executor), preferences);
   }

   public static void pushAndNotify(@NotNull final RefName refName, @NotNull final ReviewRef reviewRef, @NotNull final AppContext context, @NotNull final PushPreferences preferences, @NotNull final Executor executor, @NotNull final DialogResultHandler dialogResultHandler, @NotNull final Consumer consumer) {
      // The ref is wrapped in a one-element list and evaluated with false. The UiSequence then
      // shows a dialog only when force is required, and the consumer receives isForceRequired
      // after that step.
      final ForcePushInfo info = ForcePushCheck.evaluate(Collections.singletonList(refName), false, reviewRef, context, executor);
      new UiSequence(dialogResultHandler).start(handler -> showOverwriteDialog(info.getBranches(), info.isForceRequired(), info.hasUnseenCommits(), preferences, handler, () -> consumer.accept(info.isForceRequired())));
   }

   private ForcePushDialogs(@Nullable final RepositoryNode branch, @Nullable final ForcePushCheck pushTask, @NotNull final PushPreferences pushOptions) {
      this.branch = branch;
      this.pushTask = pushTask;
      this.pushOptions = pushOptions;
   }

   public void run(final boolean b, final boolean b2, @NotNull final PushContinuation continuation, @NotNull final DialogResultHandler dialogResultHandler) {
      if (this.branch != null && this.pushTask != null) {
         this.pushTask.run(dialogResultHandler, (Consumer<ForcePushInfo>) info -> {
            ForcePushInfo effective = info;
            // When b2 is set and the check says forcing is possible, the evaluated info is
            // replaced by one built from the same branches with fixed flag values.
            if (b2 && info.canForce()) {
               effective = new ForcePushInfo(info.getBranches(), true, false, true);
            }
            // Copied into a final local because the lambda below can only capture an effectively
            // final variable.
            final ForcePushInfo result = effective;
            confirmAndRun(result, b, this.pushOptions, dialogResultHandler, () -> continuation.run(result));
         });
      }
      else {
         // Inactive instance: no check and no dialog; the continuation gets an empty branch list
         // with every flag false.
         continuation.run(new ForcePushInfo(List.of(), false, false, false));
      }
   }

   private static void confirmAndRun(@NotNull final ForcePushInfo info, final boolean b, @NotNull final PushPreferences preferences, @NotNull final DialogResultHandler dialogResultHandler, final Runnable runnable) {
      final boolean forceRequired = info.isForceRequired();
      final boolean unseenCommits = info.hasUnseenCommits();
      confirmIfNeeded(info.getBranches(), b, preferences, dialogResultHandler, runnable, forceRequired, unseenCommits);
   }

   private static void confirmIfNeeded(@NotNull final List list, final boolean b, final PushPreferences preferences, final DialogResultHandler dialogResultHandler, final Runnable runnable, final boolean b2, final boolean b3) {
      // A dialog is considered only when b is true and there is at least one branch; in every
      // other case the action runs at once.
      if (b) {
         if (!list.isEmpty()) {
            showOverwriteDialog(list, b2, b3, preferences, dialogResultHandler, runnable);
            return;
         }
      }
      runnable.run();
   }

   private static void showOverwriteDialog(@NotNull final List list, final boolean b, final boolean b2, @NotNull final PushPreferences preferences, @NotNull final DialogResultHandler dialogResultHandler, final Runnable runnable) {
      // When no force is required, no dialog is shown and the push proceeds.
      if (!b) {
         runnable.run();
         return;
      }
      // If the preferences forbid force pushing, an error is reported and the runnable never runs,
      // so the push stops here.
      if (!preferences.isForcePushAllowed()) {
         ErrorReporter.report("sgPushCantOverwriteRemoteBranch", PushUi.getTitle(), "You can't overwrite the remote branch.", "You are about to replace the remote branch, what may cause troubles for other users which are building their work upon that branch. Usually, replacing is not intended, but instead the latest remote branch changes should be incorporated into the local branch, using Merge or Rebase.\n\nIf you anyway want to replace the remote branch and you are aware of the consequences, select option '" + PushUi.getAllowOverwriteOptionLabel() + "' in the Preferences.", true, dialogResultHandler, new DialogButton[0]);
         return;
      }
      // Wraps the continuation so that it runs only from the dialog's confirm action.
      final RunnableConfirmAction confirmAction = new RunnableConfirmAction(runnable);
      // Unseen remote commits lead to the destructive two-option overwrite dialog; otherwise a
      // plain force-push confirmation is used.
      if (b2) {
         final TwoOptionDialog dialog = new TwoOptionDialog("sgPushOverwriteRemoteBranchConfirm", PushUi.getTitle(), "Do you really want to overwrite the remote branch?", "You are about to replace the remote branch, which contains commits that you haven't seen at all. Maybe you want to merge/rebase onto the remote changes before?", "Overwrite remote changes", "Push", true, dialogResultHandler);
         dialog.markDestructive();
         dialog.open(confirmAction);
      }
      else {
         // With one branch its name goes into the question, e.g. a one-entry list for main gives
         // "...the remote branch 'main'?". Longer lists use the generic plural text.
         final String s = (list.size() == 1) ? ("Do you want to force-push (replace) the remote branch '" + ((RefName) list.get(0)).getName() + "'?") : "Do you want to force-push (replace) the remote branches?";
         final boolean b3 = ForcePushDialogs.DELAY_FORCE_DIALOG.getValue();
         final ConfirmationDialog confirmationDialog = new ConfirmationDialog("sgPushForced", PushUi.getTitle(), s, "Pushing to the remote branch is not fast-forward, so the push has to be forced. The commits in the remote branch will be lost.", "Force Push", true, dialogResultHandler);
         if (b3) {
            // The three-second delay is set only when the DelayForceDialogProp preference is true.
            confirmationDialog.setDelaySeconds(3);
         }
         confirmationDialog.open(confirmAction);
      }
   }

   static {
      // Created once when the class loads and shared by every dialog.
      DELAY_FORCE_DIALOG = new DelayForceDialogProp();
   }
}
