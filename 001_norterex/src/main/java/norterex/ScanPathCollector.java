/*
 * Listens to a submodule scan and sets the shared CancelHandler flag when any file or submodule
 * reports a changed status or content. It also adds every checked-out nested submodule to the
 * pending list. The caller's loop takes locations from the front of that list and appends new ones
 * at its end, so nested submodules are scanned in turn.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Detects changes while scanning a submodule and collects the paths of nested submodules to scan.
 */
class ScanPathCollector implements ScanListener
{
  final CancelHandler result;
  final ReviewRef ref;
  /**
   * Owned by the caller's scan loop, which appends to it and removes from it.
   */
  final List pending;
  final CancelToken cancellation;
  final RepoModelBuilder owner;

  ScanPathCollector(RepoModelBuilder owner, CancelHandler result, ReviewRef ref, List pending,
                    CancelToken cancellation)
  {
    this.owner = owner;
    this.result = result;
    this.ref = ref;
    this.pending = pending;
    this.cancellation = cancellation;
  }

  @Override
  public void onFile(@NotNull FileEvent event) {
    FileState state = event.getFileState();
    ContentInfo content = event.getContent();
    if (StatusUtils.isChanged(state.getStatus(), null) //
        || (content != null && StatusUtils.isContentChanged(content.getStatus()))) {
      // The flag is only ever set, so one change anywhere marks the whole submodule as modified.
      result.set(true);
    }
  }

  /**
   * Index entries do not affect the result; only files and submodules are checked.
   */
  @Override
  public void onEntry(@NotNull IndexEntry entry, @NotNull ScanMode depth) {
  }

  @Override
  public void onSubmodule(@NotNull SubmoduleEvent event) {
    SubmoduleStatus status = event.getStatus();
    ContentInfo content = event.getContent();
    if (StatusUtils.isChanged(null, status) //
        || (content != null && StatusUtils.isContentChanged(content.getStatus()))) {
      result.set(true);
    }
    // Submodules that are not checked out are never queued, so their contents are not scanned.
    if (SubmoduleStatus.isCheckedOut(status)) {
      try {
        Path path = this.ref.resolve(event.getSourceId());
        pending.add(new FileLocation(path));
      } catch (GitException ex) {
        // Wrapped so that the failure leaves this callback as an unchecked exception.
        throw new UnknownTypeException(ex);
      }
    }
  }

  @Override
  public boolean isCancelled() {
    return this.cancellation.isCancelled();
  }

}/*ScanPathCollector*/
