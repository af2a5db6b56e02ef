/*
 * Push handler that also adds menu items. It takes over a push when PushIssueFilter finds issues
 * or pending issues in the request's repositories, and carries it out by starting a PushIssueTask.
 * fillMenu always adds the push item and adds the force-push item only when it is visible.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class JiraPushPlugin extends AbstractPushHandler implements MenuContributor {

   private final ChangeAction pushMenuItem;
   private final ChangeAction forcePushMenuItem;
   private final BranchMapper branchMapper;

   public static ProgressTask createProgressTask(final String s, final String s2, final ProgressSink sink, final boolean b) {
      // Tracks the two named git phases; the listener is built from s2, the sink and b.
      final GitProgressTask task = new GitProgressTask(s, "Compressing objects: ", "Writing objects: ");
      task.setListener(ProgressListeners.create(s2, sink, b));
      return task;
   }

   public JiraPushPlugin(@NotNull final ChangeAction pushMenuItem, @NotNull final ChangeAction forcePushMenuItem, @NotNull final BranchMapper branchMapper, @NotNull final SettingsStore settingsStore, @NotNull final CacheStore cacheStore) {
      super(settingsStore, cacheStore);
      this.pushMenuItem = pushMenuItem;
      this.forcePushMenuItem = forcePushMenuItem;
      this.branchMapper = branchMapper;
   }

   @Override
   public boolean shouldHandlePush(@NotNull final PushRequest request) {
      final PushIssueFilter filter = new PushIssueFilter(request.getRepositories());
      // Same test as resolveIssues: existing or pending issues in any requested repository make
      // this handler take the push.
      return filter.hasIssues() || filter.hasPendingIssues();
   }

   @Override
   public void executePush(@NotNull final PushRequest request) {
      new PushIssueTask(this, request.getRepositories(), this.context).start();
   }

   @Override
   public boolean hasAttachedIssues(@NotNull final PushRequest request) {
      // Any selected item counts. Without a selection, only a selected entry whose details have
      // tracking information counts.
      if (request.getSelection().getItems().size() > 0) {
         return true;
      }
      final PushEntry entry = request.getModel().getSelectedEntry();
      return entry != null && entry.getDetails().getTracking() != null;
   }

   @Override
   public void fillMenu(@NotNull final MenuBuilder menu) {
      menu.add(this.pushMenuItem);
      if (this.forcePushMenuItem.isVisible()) {
         menu.add(this.forcePushMenuItem);
      }
   }

   /**
    * Returns true whenever the filter finds issues, whether or not the user confirms. Returns
    * false only when there is nothing to resolve.
    */
   private boolean resolveIssues(@NotNull final Set set) {
      final PushIssueFilter filter = new PushIssueFilter(set);
      if (filter.hasIssues() || filter.hasPendingIssues()) {
         final DialogResultHandler handler = this.context.getDialogHandler();
         // Declining the confirmation still returns true, so the push counts as handled and the
         // flow is not started.
         if (!AbstractPushHandler.confirmPush(set, PushUi.getTitle(), handler)) {
            return true;
         }
         final IssueResolveFlow flow = new IssueResolveFlow(this.context, this.store, new IssueResolveUi(this.context, this.store));
         final HashMap hashMap = new HashMap();
         for (final RepositoryNode repository : (Set<RepositoryNode>) set) {
            // Each repository starts from HEAD and is paired with the target that branchMapper
            // gives for it.
            hashMap.put(repository, new CacheRequest(Collections.singletonList(RefName.HEAD), this.branchMapper.getTarget(repository)));
         }
         flow.start(hashMap);
         return true;
      }
      return false;
   }
}
