/*
 * Drains the manager's queued work in one pass.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
  Model update task.
 */
class ModelRefreshTask extends RefreshTask {
  final RepositoryModelManager owner;

  ModelRefreshTask(RepositoryModelManager owner, int priority, boolean downloadRequired, Updater scheduler) {
    super(priority, downloadRequired, scheduler);
    this.owner = owner;
  }

  @Override
  protected void execute() {
    boolean notify;
    List<RepoModel> repoModelsToUpdate;
    List<RepoModel> repoModelsToNotify;
    // The flag and both change sets are copied and cleared together under the owner's lock.
    // Dispatch and refresh then run without the lock held, and changes queued after the snapshot
    // wait for the next run.
    synchronized (owner.lock) {
      notify = owner.needsNotify;
      owner.needsNotify = false;
      repoModelsToUpdate = new ArrayList<RepoModel>(owner.pendingAdds);
      repoModelsToNotify = new ArrayList<RepoModel>(owner.pendingRemovals);
      owner.pendingAdds.clear();
      owner.pendingRemovals.clear();
    }
    // Removals are dispatched when a notification was requested, and also whenever any removals
    // are queued.
    if (notify || repoModelsToNotify.size() > 0) {
      owner.eventDispatcher.dispatch(repoModelsToNotify);
    }
    // With no change handler set, the queued additions are still cleared but nothing is refreshed.
    if (owner.changeHandler != null) {
      for (Iterator<RepoModel> it = repoModelsToUpdate.iterator(); it.hasNext();) {
        RepoModel repoModel = it.next();
        owner.changeHandler.refresh(repoModel);
      }
    }
  }
}
